/*
 * Plain holder pairing a token string with a long timestamp.
 */
package vn.me.iwin.model;

public final class Token {

	public long timestamp;
	public String token;
}

/*
 * Plain holder for two strings, first and second.
 */
package vn.me.iwin.model;

public final class TextPair {

	public String first;
	public String second;
}

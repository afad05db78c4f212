/*
 * Plain holder pairing a text string with an int amount.
 */
package vn.me.iwin.model;

public final class Prize {

	public String text;
	public int amount;
}

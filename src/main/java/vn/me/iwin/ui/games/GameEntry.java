/*
 * Mutable holder with public fields. count starts at 0, text is non-null and serial starts at 0.
 */
package vn.me.iwin.ui.games;

final class GameEntry {
	public int count = 0;
	public String text = "";
	public long serial;
}

package vn.me.iwin.model;

import java.util.Vector;

/**
 * A code and its name, such as a province of the region table.
 */
public final class CommandName {

	/**
	 * Names learned from profile records (command 40), one per code.
	 */
	public static Vector registry = new Vector();

	public byte code;
	public String name;

	/**
	 * The registered name of code, or the code itself as text when none is registered.
	 */
	public static String nameForCode(byte code) {
		for (int i = 0; i < registry.size(); i++) {
			CommandName entry = (CommandName) registry.elementAt(i);
			if (entry.code == code) {
				return entry.name;
			}
		}
		return String.valueOf((int) code);
	}
}

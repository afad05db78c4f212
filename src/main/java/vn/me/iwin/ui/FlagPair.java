/*
 * Holds two booleans set together at construction; the private no-argument constructor sets both
 * to true.
 */
package vn.me.iwin.ui;

public final class FlagPair {
	boolean flagOne;
	boolean flagTwo;

	private FlagPair() {
		this(true, true);
	}

	FlagPair(boolean flagOne, boolean flagTwo) {
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
	}

	public final boolean getFlagOne() {
		return flagOne;
	}
}

package vn.me.iwin.model;

/**
 * Holds one int; the Tetris game keeps its score in height.
 */
public final class Size {

	private int height;

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int value) {
		height = value;
	}
}

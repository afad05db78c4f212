package vn.me.iwin.model;

/**
 * One row of the Tetris board, ten columns. A full row is pressed left or right while it is
 * cleared.
 */
public final class BlockRow {

	public Block[] blocks = new Block[10];
	/**
	 * -1 pressed left, 1 pressed right, 0 not pressed.
	 */
	private int press;

	/**
	 * Moves the row's blocks to row.
	 */
	public final void setRow(int row) {
		for (int i = 0; i < blocks.length; i++) {
			if (blocks[i] != null) {
				blocks[i].y = row;
			}
		}
	}

	public final boolean isFull() {
		for (int i = 0; i < blocks.length; i++) {
			if (blocks[i] == null) {
				return false;
			}
		}
		return true;
	}

	public final void pressLeft() {
		press = -1;
	}

	public final void pressRight() {
		press = 1;
	}

	public final void resetFlags() {
		press = 0;
	}
}

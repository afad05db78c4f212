package vn.me.iwin.model;

/**
 * The 20 by 20 Caro board, indexed by x then y. count is the number of marked cells, 400 when the
 * board is full.
 */
public final class Board {

	private final Cell[][] cells = new Cell[20][20];
	private Cell selected;
	public int count;

	public Board() {
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				cells[x][y] = new Cell(x, y);
			}
		}
	}

	public final void select(int y, int x) {
		selected = cells[x][y];
	}

	public final Cell getSelectedCell() {
		return selected;
	}

	public final Cell getCell(int x, int y) {
		return cells[x][y];
	}

	/**
	 * Marking a cell that already holds a mark does not count it again, so the server's echo of
	 * one's own move leaves count as it was.
	 */
	public final void mark(int x, int y, int userId) {
		Cell cell = cells[x][y];
		if (cell.value == -1) {
			count++;
		}
		cell.value = userId;
	}

	/**
	 * Only count and the selection are reset; the caller clears the cells.
	 */
	public final void reset() {
		count = 0;
		selected = null;
	}
}

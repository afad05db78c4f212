package vn.me.iwin.model;

/**
 * A square of the Caro board: row is its x and column its y. value is the id of the player whose
 * mark it holds, -1 when empty.
 */
public final class Cell {

	public int row;
	public int column;
	public int value;
	public int parity;

	public Cell(int row, int column) {
		this.row = row;
		this.column = column;
		this.value = -1;
	}
}

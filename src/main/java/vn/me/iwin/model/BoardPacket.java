package vn.me.iwin.model;

/**
 * A round's hands (command 50, Xi Dach and Bai Cao): boardWidth and boardHeight are the room and
 * board, mode the row count and cells one row per player (id, then card data).
 */
public final class BoardPacket {

	public byte boardWidth;
	public byte boardHeight;
	public byte mode;
	public int[][] cells;
}

package vn.me.iwin.model;

/**
 * The state of a round in progress (command 62), kept as Cart.pending: room (layer), board (depth),
 * a time byte (seed) and active rows of grid.
 */
public class BoardBase {

	public byte layer;
	public byte depth;
	public byte seed;
	public byte active;
	public int[][] grid;
}

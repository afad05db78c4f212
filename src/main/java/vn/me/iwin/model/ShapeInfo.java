package vn.me.iwin.model;

/**
 * Phom round result (command 51): room, board, the four players' scores, four more values and each
 * player's cards (-1 where none).
 */
public final class ShapeInfo {

	public byte kind;
	public byte slot;
	public int[] scores;
	public int[] offsets;
	public int[][] cards;
}

package vn.me.iwin.model;

/**
 * A board move or turn (commands 21 and 22): room, board, the mover's id, the two move bytes (from
 * and to, or x and y), the next player's id and the time left.
 */
public final class ResultPacket {

	public byte resultKind;
	public byte resultFlag;
	public int resultUser;
	public byte resultRank;
	public byte resultState;
	public int resultScore;
	public int resultTime;
}

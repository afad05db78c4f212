package vn.me.iwin.model;

/**
 * One player's Tien Len result (command 51): room, board, player id, rank, money and points won.
 */
public final class ScorePacket {

	public byte kind;
	public byte slot;
	public int playerId;
	public byte rank;
	public int coins;
	public int pointsDelta;
}

package vn.me.iwin.model;

/**
 * Tien Len game over (command 50): room, board, the player whose cards are left (-1 when none) and
 * those cards.
 */
public final class ByteDataPacket {

	public byte kind;
	public byte slot;
	public int playerId;
	public byte[] cards;
}

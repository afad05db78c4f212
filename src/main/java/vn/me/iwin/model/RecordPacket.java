package vn.me.iwin.model;

/**
 * A Phom meld result (command 65): room, board, player id, whether it was accepted and wins at
 * once; when accepted, four values and the shown cards (-1 past the last).
 */
public final class RecordPacket {

	public byte kind;
	public byte slot;
	public int playerId;
	public boolean accepted;
	public boolean instantWin;
	public int[] recordValues;
	public int[] cards;
}

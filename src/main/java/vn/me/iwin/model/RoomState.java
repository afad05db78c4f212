package vn.me.iwin.model;

/**
 * A Caro move with its winning line (command 22): room, board, mover id, the cell (seatNo, ready),
 * the line start (teamNo, hostFlag) and its step (muted, spectator).
 */
public final class RoomState {

	public byte roomType;
	public byte roomStatus;
	public int roomId;
	public byte seatNo;
	public byte ready;
	public byte hostFlag;
	public byte teamNo;
	public byte spectator;
	public byte muted;
}

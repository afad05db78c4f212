package vn.me.iwin.model;

import java.util.ArrayList;

/**
 * Game start (command 20): roomCode and roomMode are the room and board, roomSize the first
 * player's id, timestamp the turn time, members the dealt Slot list and payload the Tetris piece
 * sequence. Which fields are filled depends on the game.
 */
public final class RoomPacket {

	public byte roomCode;
	public byte roomMode;
	public int roomSize;
	public long timestamp;
	public ArrayList members;
	public byte[] payload;
}

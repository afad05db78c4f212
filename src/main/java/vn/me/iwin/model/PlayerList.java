package vn.me.iwin.model;

import java.util.ArrayList;

/**
 * A card game event (command 21, Xi Dach and Bai Cao): status and flags are the room and board,
 * kind the event type, count the player id, x and y single values, players a Slot list.
 */
public final class PlayerList {

	public byte status;
	public byte flags;
	public byte kind;
	public int count;
	public byte x;
	public byte y;
	public ArrayList players;
}

package vn.me.iwin.model;

/**
 * A turn notice (command 49): the table (room kind and table slot), the player whose turn ended,
 * the next player and, for Tien Len, whether a new round begins. Public mutable fields; the ids
 * stay zero until a caller assigns them.
 */
public final class TurnInfo {

	public byte slot;
	
	public byte kind;
	
	public boolean newRound; 
	
	public int playerId;
	
	public int nextPlayerId;
}

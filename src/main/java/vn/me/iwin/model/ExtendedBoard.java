package vn.me.iwin.model;

/**
 * A Phom round in progress (command 62): the players whose turn it is, who played last and who
 * comes next, each player's discards (4) and eaten cards (3), -1 where empty.
 */
public final class ExtendedBoard extends BoardBase {

	public int turnPlayerId;
	public int lastPlayerId;
	public int nextPlayerId;
	public int[][] discards;
	public int[][] eatenCards;
}

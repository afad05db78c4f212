package vn.me.iwin.model;

/**
 * A player's details (command 34) or one game's achievements (command 40, sub 3): name, money,
 * avatar id, then level points, wins, losses, draws and give-ups.
 */
public final class UserDetails {

	public int userId;
	public String username;
	public long money;
	public short avatarId;
	public int level;
	public int wins;
	public int losses;
	public int draws;
	public int giveUps;
	public byte gameId;
}

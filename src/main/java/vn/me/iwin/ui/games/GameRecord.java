package vn.me.iwin.ui.games;

/**
 * Plain holder that starts with lastMessage "" and cardCount 0, while money is left at 0.
 */
final class GameRecord {
	public String lastMessage = "";
	public int cardCount = 0;
	public long money;
}

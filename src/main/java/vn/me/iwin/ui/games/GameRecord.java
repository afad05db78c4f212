package vn.me.iwin.ui.games;

/**
 * Plain holder that starts with label "" and score 0, while timestamp is left at 0.
 */
final class GameRecord {
	public String label = "";
	public int score = 0;
	public long timestamp;
}

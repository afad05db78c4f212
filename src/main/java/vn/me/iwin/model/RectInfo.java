package vn.me.iwin.model;

/**
 * Level progress written by Profile.setPoints: top the points into the level, left the level,
 * right the points the level needs, bottom the percent.
 */
public final class RectInfo {

	public int top;
	public int left;
	public int right;
	public int bottom;
}

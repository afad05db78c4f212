package vn.me.iwin.model;

import vn.me.iwin.util.AppUtils;

/**
 * An avatar of the shop (commands 38 and 39): rank is the avatar id, label its name and level its
 * price; title is the price text.
 */
public final class LevelInfo {

	public short rank;
	public String label;
	public String title;
	private int level;

	public final int getLevel() {
		return level;
	}

	/**
	 * The price text is derived here, as Profile.setCoins derives the money text.
	 */
	public final void setLevel(int value) {
		level = value;
		title = AppUtils.formatNumber(value) + " " + "$";
	}
}

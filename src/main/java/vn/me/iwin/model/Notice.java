/*
 * Builds a hint string per mode on first request and caches it; setHintIfUnset replaces it, even
 * once built, only for negative modes.
 */
package vn.me.iwin.model;

import vn.me.iwin.app.Session;

public final class Notice {

	public byte mode;
	public String nickname;
	public String target;
	public byte state = -1;
	public String prefix;
	private String text;

	public Notice(byte mode) {
		this.mode = mode;
	}

	/**
	 * Mode 0 captures prefix, Session.userName and target at the first call; modes outside -1..2
	 * leave text null.
	 */
	public final String getHint() {
		if (text == null) {
			switch (mode) {
			case -1:
				text = "";
				break;
			case 0:
				text = "Hoặc soạn tin nhắn " + prefix + Session.userName
						+ " gửi tới " + target;
				break;
			case 1:
				text = "Bạn phải có 1 mã số để nạp.";
				break;
			case 2:
				text = "Bạn phải có thẻ cào có 2 mã số để nạp";
				break;
			}
		}
		return text;
	}

	public final boolean setHintIfUnset(String v) {
		if (mode < 0) {
			text = v;
			return true;
		}
		return false;
	}
}

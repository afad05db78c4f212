/*
 * Profile screen handler that reacts only to message 40 with arg1 of 1, and then only when the
 * player's account info and its status are both non-null.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;

import vn.me.iwin.app.Session;

final class UserProfileHandler extends Handler {
	private UserProfileActivity activity;

	UserProfileHandler(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 40:
			if (msg.arg1 == 1 && Session.player.accountInfo != null
					&& Session.player.accountInfo.status != null) {
				Session.player.accountInfo.status.length();
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Saves the typed status into the current player's account info, sends that whole account info to
 * the server and closes dialog 1.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;

final class StatusSaveListener implements DialogInterface.OnClickListener {
	private UserProfileActivity activity;
	private final EditText input;

	StatusSaveListener(UserProfileActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String message = input.getText().toString();
		// Session.player.accountInfo must be non-null here or this throws.
		Session.player.accountInfo.status = message;
		if (message.length() <= 0) {
			activity.getResources().getString(R.string.user_profile_default_status);
		}
		GameClient.sendAccountInfo(Session.player.accountInfo);
		activity.dismissDialog(1);
	}

}

/*
 * On any dialog button, hands the trimmed input text to FriendListActivity.addFriend. Nothing here
 * checks for empty input, so blank input arrives as an empty string.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.widget.EditText;

final class FriendSearchDialogListener implements
		DialogInterface.OnClickListener {
	private FriendListActivity activity;
	private final EditText input;

	FriendSearchDialogListener(FriendListActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FriendListActivity.addFriend(activity, input.getText().toString().trim());
	}
}

/*
 * Lets the keyboard's done action or Enter key submit the add-friend input: the trimmed text goes
 * to addFriend, then dialog 2 is dismissed. Returning false leaves the action unconsumed, so the
 * editor's default handling still runs.
 */
package vn.me.iwin.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class FriendSearchEditorListener implements TextView.OnEditorActionListener {
	private FriendListActivity activity;
	private final EditText input;

	FriendSearchEditorListener(FriendListActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_NULL) {
			FriendListActivity.addFriend(activity, input.getText().toString().trim());
			activity.dismissDialog(2);
		}
		return false;
	}
}

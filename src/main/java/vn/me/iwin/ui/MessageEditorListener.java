/*
 * Sends the input text as a reply when the keyboard reports send or the Enter key, and skips empty
 * text. It returns false in every case, so the action stays unconsumed and the editor's default
 * handling still runs.
 */
package vn.me.iwin.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class MessageEditorListener implements TextView.OnEditorActionListener {
	private MessagesActivity activity;
	private final EditText input;

	MessageEditorListener(MessagesActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_ACTION_SEND) {
			if (!TextUtils.isEmpty(input.getText().toString())) {
				activity.sendReply(input.getText().toString());
			}
		}
		return false;
	}
}

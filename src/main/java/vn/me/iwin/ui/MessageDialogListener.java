/*
 * On any dialog button, sends the input text through MessagesActivity.sendReply unless it is
 * empty. The text is not trimmed, so whitespace-only input is still sent.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

final class MessageDialogListener implements DialogInterface.OnClickListener {
	private MessagesActivity activity;
	private final EditText input;

	MessageDialogListener(MessagesActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!TextUtils.isEmpty(input.getText().toString())) {
			activity.sendReply(input.getText().toString());
		}
	}
}

/*
 * Editor action handler for the PhomBoardActivity's message field: the Done action, or IME_NULL as
 * sent for the Enter key, passes the field's text to sendReply.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PhomReplyEditorListener implements TextView.OnEditorActionListener {
	private PhomBoardActivity activity;

	PhomReplyEditorListener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId,
			KeyEvent keyEvent) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			activity.sendReply(activity.messageInput.getText().toString());
		}
		// Returning false leaves the action unconsumed.
		return false;
	}
}

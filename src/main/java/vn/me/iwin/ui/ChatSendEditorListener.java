/*
 * Treats the keyboard's send action, done action or Enter key (IME_NULL) as a tap on the chat send
 * button. It reports those actions as handled, so the editor's default handling is skipped.
 */
package vn.me.iwin.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ChatSendEditorListener implements TextView.OnEditorActionListener {
	private ChatFriendsActivity activity;

	ChatSendEditorListener(ChatFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_NULL) {
			activity.onSendClicked(activity.sendButton);
			handled = true;
		}
		return handled;
	}
}

/*
 * Sends the board's chat when the keyboard reports Enter (IME_NULL), Send or Done, by calling
 * sendChat on the activity it was built with.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class BaiCaoChatBarEditorListener implements TextView.OnEditorActionListener {
	private BaiCaoBoardActivity activity;
	BaiCaoChatBarEditorListener(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_SEND)
				|| (actionId == EditorInfo.IME_ACTION_DONE)) {
			activity.sendChat();
			// Returning true marks the action as consumed; any other action id returns false.
			return true;
		}
		return false;
	}
}

/*
 * Enter (IME_NULL) or Done passes the text of replyInput to sendFeedback.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class TienLenReplyEditorListener implements TextView.OnEditorActionListener {
	private TienLenBoardActivity activity;

	TienLenReplyEditorListener(final TienLenBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
			activity.sendFeedback(activity.replyInput.getText().toString());
		}

		// It returns false in every case, so the action is never marked as consumed.
		return false;
	}
}

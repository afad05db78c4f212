/*
 * Calls sendChat on the Tetris board activity when the keyboard reports Enter (IME_NULL), Send or
 * Done.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class TetrisChatBarEditorListener implements TextView.OnEditorActionListener {
	private TetrisBoardActivity activity;

	TetrisChatBarEditorListener(final TetrisBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND ||
				actionId == EditorInfo.IME_ACTION_DONE) {
			activity.sendChat();
			// Returning true marks the action as consumed. Other actions return false.
			return true;
		}

		return false;
	}
}

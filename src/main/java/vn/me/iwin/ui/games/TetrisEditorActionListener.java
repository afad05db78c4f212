/*
 * Sends the text of messageInput through sendReply when the keyboard reports Done, or IME_NULL as
 * the Enter key gives.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class TetrisEditorActionListener implements TextView.OnEditorActionListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisEditorActionListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_NULL) {
			activity.sendReply(
						activity.messageInput.getText().toString());
		}
		// Returning false leaves the action unconsumed, so the editor's own handling, such as
		// closing the keyboard on Done, still runs.
		return false;
	}
}

/*
 * Calls the board's sendChat when the keyboard action is Send or Done, and returns true to consume
 * it.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class TienLenEditorListener implements TextView.OnEditorActionListener {
	private TienLenBoardActivity activity;
	TienLenEditorListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((actionId == EditorInfo.IME_ACTION_SEND)
				|| (actionId == EditorInfo.IME_ACTION_DONE)) {
			activity.sendChat();
			return true;
		}
		// Other action ids, IME_NULL from the Enter key among them, return false.
		return false;
	}

}

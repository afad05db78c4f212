package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Gửi tin nhắn khi nhấn xong hoặc gửi trên bàn phím
 * 
 */
final class TetrisEditorListener implements TextView.OnEditorActionListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisEditorListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
		boolean handled = false;
		// Only Done and Send are handled here, not Enter (IME_NULL); returning true marks the
		// action consumed.
		if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_SEND) {
			activity.sendChat();
			handled = true;
		}
		return handled;
	}
}

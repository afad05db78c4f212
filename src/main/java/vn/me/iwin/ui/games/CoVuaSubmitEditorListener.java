/*
 * Plain Enter (IME_NULL) is not handled here. Only Send or Done call sendChat and consume the
 * action; everything else returns false.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CoVuaSubmitEditorListener implements TextView.OnEditorActionListener {
	private CoVuaBoardActivity activity;

	CoVuaSubmitEditorListener(final CoVuaBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
			activity.sendChat();
			return true;
		}

		return false;
	}
}

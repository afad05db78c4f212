/*
 * Treats Enter (IME_NULL), Send and Done from the chat field as a request to send, calling
 * sendChat and returning true so the action is consumed.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class XiDachEditorListener implements TextView.OnEditorActionListener {
	private XiDachBoardActivity activity;
	XiDachEditorListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE){
			activity.sendChat();
			return true;
		}
		return false;
	}

}

/*
 * On Done or Enter in the bet field, passes its text unparsed to
 * XiDachBoardActivity.submitBetMoney and then dismisses dialog 1.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class XiDachEditorSendListener implements TextView.OnEditorActionListener {
	private XiDachBoardActivity activity;
	XiDachEditorSendListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			XiDachBoardActivity.submitBetMoney(activity, activity.moneyInput.getText().toString());
			activity.dismissDialog(1);
		}
		// It returns false even after submitting, so the action is still left to the text view's
		// default handling.
		return false;
	}

}

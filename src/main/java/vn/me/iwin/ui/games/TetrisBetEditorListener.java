/*
 * Editor action handler for the Tetris bet field: on Done, or IME_NULL as sent for Enter, it
 * applies the typed money through applyBetMoney and dismisses dialog 1.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class TetrisBetEditorListener implements TextView.OnEditorActionListener {
	private TetrisBoardActivity activity;

	TetrisBetEditorListener(TetrisBoardActivity tetrisBoardActivity) {
		activity = tetrisBoardActivity;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId,
			KeyEvent keyEvent) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			TetrisBoardActivity.applyBetMoney(activity, activity.moneyInput.getText().toString());
			activity.dismissDialog(1);
		}
		// Returning false leaves the action unconsumed.
		return false;
	}
}

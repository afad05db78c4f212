package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CaroPasswordEditorListener implements TextView.OnEditorActionListener {
	private CaroBoardActivity activity;

	CaroPasswordEditorListener(final CaroBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Enter or Done applies the typed bet and closes dialog 1 here, because an editor
		// action does not dismiss a dialog.
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
			CaroBoardActivity.applyBetMoney(activity, activity.valueInput.getText().toString());
			activity.dismissDialog(1);
		}

		return false;
	}
}

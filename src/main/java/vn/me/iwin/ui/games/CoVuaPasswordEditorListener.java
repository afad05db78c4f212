package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CoVuaPasswordEditorListener implements TextView.OnEditorActionListener {
	private CoVuaBoardActivity activity;

	CoVuaPasswordEditorListener(final CoVuaBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		// Enter or Done applies the text of moneyInput as the bet and closes dialog 1, because an editor
		// action does not dismiss a dialog.
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
			activity.applyBetMoney(activity.moneyInput.getText().toString());
			activity.dismissDialog(1);
		}

		return false;
	}
}

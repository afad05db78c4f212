/*
 * On any dialog button, passes the current text of moneyInput to
 * TetrisBoardActivity.applyBetMoney; the text is read at click time.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class TetrisConfirmListener implements DialogInterface.OnClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisConfirmListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TetrisBoardActivity.applyBetMoney(activity, activity.moneyInput.getText().toString());
	}
}

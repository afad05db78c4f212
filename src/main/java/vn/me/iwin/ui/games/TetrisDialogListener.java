/*
 * Calls the activity's sendChat whenever any button of its dialog is pressed; the which argument
 * is ignored.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class TetrisDialogListener implements DialogInterface.OnClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisDialogListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(
				DialogInterface dialog, int which) {
		activity.sendChat();
	}
}

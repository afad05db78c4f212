/*
 * Sends the current text of messageInput through sendReply when a dialog button is pressed; which
 * button does not matter.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class TetrisInputConfirmListener implements DialogInterface.OnClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisInputConfirmListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.sendReply(activity.messageInput.getText().toString());
	}
}

/*
 * Handles a dialog button by calling leaveBoard and then openBoardList on the activity, in that
 * order.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class BaiCaoResetDialogListener implements DialogInterface.OnClickListener {
	private BaiCaoBoardActivity activity;
	BaiCaoResetDialogListener(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.leaveBoard();
		activity.openBoardList();
	}

}

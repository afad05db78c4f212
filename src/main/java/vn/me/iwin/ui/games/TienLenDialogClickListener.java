/*
 * Dialog button listener that calls sendChat on the TienLen board, whichever dialog or button
 * triggered it.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class TienLenDialogClickListener implements DialogInterface.OnClickListener {
	private TienLenBoardActivity activity;
	TienLenDialogClickListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.sendChat();
	}

}

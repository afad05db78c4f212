/*
 * Dialog button listener that calls the XiDach board's sendChat for any button, whatever the which
 * value is.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private XiDachBoardActivity activity;
	ExitDialogListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,int which) {
		activity.sendChat();
	}
}

/*
 * Dialog button listener that cancels the dialog whose button was pressed, for any button.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {
	private DashBoardActivity activity;
	
	CancelExitListener(DashBoardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

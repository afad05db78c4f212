/*
 * Dialog button handler that asks the board list activity to show its managed dialog 4, whichever
 * button was pressed.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

final class BoardDialogListener implements DialogInterface.OnClickListener {
	private BoardListActivity activity;

	BoardDialogListener(BoardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showDialog(4);
	}

}

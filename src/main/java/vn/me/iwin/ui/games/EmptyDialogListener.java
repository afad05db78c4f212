/*
 * Dialog button listener that holds a CoVua board reference but takes no action when any button is
 * clicked.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
	private CoVuaBoardActivity activity;
	EmptyDialogListener(CoVuaBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,int which) {
	}
}

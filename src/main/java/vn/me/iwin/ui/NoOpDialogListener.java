/*
 * A dialog button listener that does nothing, so pressing that button only closes the dialog.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	private MessagesActivity activity;

	NoOpDialogListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

/*
 * Dialog button listener holding an IWinActivity; its onClick has an empty body and leaves the
 * activity untouched.
 */
package vn.me.iwin.policy;

import android.content.DialogInterface;

final class ActivityDialogOkListener implements DialogInterface.OnClickListener {
	private IWinActivity activity;
	ActivityDialogOkListener(IWinActivity activity) {
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}

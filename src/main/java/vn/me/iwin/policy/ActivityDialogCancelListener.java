/*
 * Dialog button listener holding an IWinActivity; its onClick body is empty, so a click changes
 * nothing in the activity.
 */
package vn.me.iwin.policy;

import android.content.DialogInterface;

final class ActivityDialogCancelListener implements DialogInterface.OnClickListener {
	private IWinActivity activity;
	ActivityDialogCancelListener(IWinActivity activity) {
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}

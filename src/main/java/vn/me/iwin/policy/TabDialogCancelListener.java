/*
 * Dialog button listener holding an IWinTabActivity; its onClick body is empty, so a click changes
 * nothing in the activity.
 */
package vn.me.iwin.policy;

import android.content.DialogInterface;

final class TabDialogCancelListener implements DialogInterface.OnClickListener {
	private IWinTabActivity activity;
	TabDialogCancelListener(IWinTabActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}

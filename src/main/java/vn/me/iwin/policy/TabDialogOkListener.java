/*
 * Dialog button listener holding an IWinTabActivity; its onClick has an empty body and leaves the
 * activity untouched.
 */
package vn.me.iwin.policy;

import android.content.DialogInterface;

final class TabDialogOkListener implements DialogInterface.OnClickListener {
	private IWinTabActivity activity;
	TabDialogOkListener(IWinTabActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}

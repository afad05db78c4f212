/*
 * Close-button listener for IWinListActivity's invitation dialog; its onClick performs no action.
 */
package vn.me.iwin.policy;

import android.content.DialogInterface;

final class ListNotificationClickListener implements DialogInterface.OnClickListener {
	private IWinListActivity activity;

	ListNotificationClickListener(IWinListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

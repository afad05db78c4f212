/*
 * Close-button listener for IWinListActivity's server-message dialog; its onClick performs no
 * action.
 */
package vn.me.iwin.policy;

import android.content.DialogInterface;

final class ListVersionClickListener implements DialogInterface.OnClickListener {
	private IWinListActivity activity;

	ListVersionClickListener(IWinListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

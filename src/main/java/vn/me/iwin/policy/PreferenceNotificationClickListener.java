/*
 * Close-button listener for IWinPreferenceActivity's invitation dialog; its onClick performs no
 * action at all.
 */
package vn.me.iwin.policy;

import android.content.DialogInterface;

final class PreferenceNotificationClickListener implements
		DialogInterface.OnClickListener {
	private IWinPreferenceActivity activity;

	PreferenceNotificationClickListener(IWinPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

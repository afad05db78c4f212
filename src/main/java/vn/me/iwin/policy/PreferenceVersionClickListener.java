/*
 * Close-button listener for IWinPreferenceActivity's server-message dialog; its onClick performs
 * no action.
 */
package vn.me.iwin.policy;

import android.content.DialogInterface;

final class PreferenceVersionClickListener implements
		DialogInterface.OnClickListener {
	private IWinPreferenceActivity activity;

	PreferenceVersionClickListener(IWinPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

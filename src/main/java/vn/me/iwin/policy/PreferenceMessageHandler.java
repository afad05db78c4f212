/*
 * Handler that, whatever the message, resets IWinPreferenceActivity's marquee text to its stored
 * message once the delayed notice period ends.
 */
package vn.me.iwin.policy;

import android.os.Handler;
import android.os.Message;

final class PreferenceMessageHandler extends Handler {
	private IWinPreferenceActivity activity;

	PreferenceMessageHandler(IWinPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.activity.marqueeText.setText(this.activity.message);
	}
}

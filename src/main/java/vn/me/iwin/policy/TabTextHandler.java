/*
 * Handler for an IWinTabActivity: every message, whatever its code, copies the activity's message
 * into the marquee text.
 */
package vn.me.iwin.policy;

import android.os.Handler;
import android.os.Message;

final class TabTextHandler extends Handler {
	private IWinTabActivity activity;
	TabTextHandler(IWinTabActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		activity.marqueeText.setText(activity.message);
	}
}

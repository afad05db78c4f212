/*
 * Handler that updates an IWinActivity's UI by message code: code 1 copies the activity's message
 * into its marquee text, and code 0 hides the title bar.
 */
package vn.me.iwin.policy;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {
	private IWinActivity activity;
	ActivityMessageHandler(IWinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			this.activity.marqueeText.setText(activity.message);
			break;
		case 0:
			activity.hideTitleBar();
			break;
		// Any other code is ignored.
		default:
			break;
		}
	}
}

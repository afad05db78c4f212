/*
 * Handler that, for any message, puts IWinListActivity's stored message back into its marquee
 * after the delayed notice.
 */
package vn.me.iwin.policy;

import android.os.Handler;
import android.os.Message;

final class ListMessageHandler extends Handler {
	private IWinListActivity activity;

	ListMessageHandler(IWinListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.activity.marqueeText.setText(this.activity.message);
	}
}

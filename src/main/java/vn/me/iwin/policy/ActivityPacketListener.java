/*
 * Routes network events to an IWinActivity. Type 10001 runs a lost-connection check on the UI
 * thread. Type 45 shows notices on the UI thread while noticesChecked is false. Every other type
 * listed in the activity's messageIds is re-sent to its messageHandler, and type 45 can take both
 * paths.
 */
package vn.me.iwin.policy;

import android.os.Message;

import vn.me.iwin.net.ImageLoadListener;
import vn.me.iwin.net.NetEvent;

final class ActivityPacketListener implements ImageLoadListener {
	/**
	 * Package-visible so the posted runnables can reach the activity through owner.activity.
	 */
	final IWinActivity activity;
	ActivityPacketListener(IWinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessage(NetEvent packet) {
		if (packet.type == 10001) {
			this.activity.runOnUiThread(new ActivityUpdateRunnable(this));
		} else {
			if (packet.type == 45 && !activity.noticesChecked)
				activity.runOnUiThread(new ActivityRefreshRunnable(this));
			// forward only the message types the activity listens for
			if (activity.messageIds != null)
				for (int i : activity.messageIds) {
					if (packet.type == i) {
						// The packet's arg1, arg2 and data become the Message's arg1, arg2 and
						// obj. The break means a type listed twice in messageIds is still sent
						// only once.
						Message message = activity.messageHandler.obtainMessage(packet.type, packet.arg1, packet.arg2, packet.data);
						activity.messageHandler.sendMessage(message);
						break;
					}
				}
		}
	}
}

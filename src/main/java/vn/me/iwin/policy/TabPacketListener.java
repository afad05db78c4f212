/*
 * Routes network events to an IWinTabActivity. Type 10001 posts a TabTaskChecker to the UI thread.
 * Type 45 posts a TabNoticeRunnable while noticesChecked is false. Any type found in requestedIds
 * is also re-sent to the activity's messageHandler.
 */
package vn.me.iwin.policy;

import android.os.Message;

import vn.me.iwin.net.ImageLoadListener;
import vn.me.iwin.net.NetEvent;

final class TabPacketListener implements ImageLoadListener {

	final IWinTabActivity activity;
	TabPacketListener(IWinTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessage(NetEvent packet) {
		if (packet.type == 10001) {
			activity.runOnUiThread(new TabTaskChecker(this));
		} else {
			if (packet.type == 45 && !activity.noticesChecked)
				activity.runOnUiThread(new TabNoticeRunnable(this));
			// forward only the message types the activity listens for
			if (activity.requestedIds != null)
				for (int i : activity.requestedIds) {
					if (packet.type == i) {
						// The packet fields map to the Message's what, arg1, arg2 and obj. The
						// break stops at the first match, so a duplicate id does not cause a
						// second send.
						Message message = activity.messageHandler.obtainMessage(packet.type, packet.arg1, packet.arg2, packet.data);
						activity.messageHandler.sendMessage(message);
						break;
					}
				}
		}

	}
}

package vn.me.iwin.policy;

import android.os.Message;

import vn.me.iwin.net.ImageLoadListener;
import vn.me.iwin.net.Packet;

/**
 * Forwards packets for IWinPreferenceActivity and posts the UI work for particular ids to the UI
 * thread.
 */
final class PreferenceMessageListener implements ImageLoadListener {
	final IWinPreferenceActivity activity;

	PreferenceMessageListener(IWinPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPacket(Packet p) {
		// Packet 10001 only schedules its UI task and is never forwarded to messageHandler.
		if (p.id == 10001) {
			activity.runOnUiThread(new OwnerActionListener(this));
		} else {
			// Packet 45 schedules its task only until notices are checked, and is still forwarded
			// if requested.
			if (p.id == 45 && !activity.noticesChecked) {
				activity.runOnUiThread(new ReplyInputListener(
						this));
			}

			if (activity.requestedIds != null) {
				// Only the first matching id is forwarded, so duplicate ids in the array do not
				// cause double delivery.
				for (int requestedId : activity.requestedIds) {
					if (p.id == requestedId) {
						Message m = activity.messageHandler.obtainMessage(p.id,
								p.arg1, p.arg2, p.data);
						activity.messageHandler.sendMessage(m);
						break;
					}
				}
			}
		}
	}
}

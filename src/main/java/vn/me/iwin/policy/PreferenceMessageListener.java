/*
 * Connection listener for IWinPreferenceActivity: type 10001 posts PreferenceTaskCheck to the UI
 * thread. Other events post ServiceStopRunnable on type 45 while notices are unchecked, and are
 * forwarded to messageHandler when their type is in requestedIds.
 */
package vn.me.iwin.policy;

import android.os.Message;

import vn.me.iwin.net.ImageLoadListener;
import vn.me.iwin.net.NetEvent;

final class PreferenceMessageListener implements ImageLoadListener {
	final IWinPreferenceActivity activity;

	PreferenceMessageListener(IWinPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessage(NetEvent p) {
		if (p.type == 10001) {
			activity.runOnUiThread(new PreferenceTaskCheck(this));
		} else {
			if (p.type == 45 && !activity.noticesChecked) {
				activity.runOnUiThread(new ServiceStopRunnable(
						this));
			}

			if (activity.requestedIds != null) {
				for (int requestedId : activity.requestedIds) {
					if (p.type == requestedId) {
						Message m = activity.messageHandler.obtainMessage(p.type,
								p.arg1, p.arg2, p.data);
						activity.messageHandler.sendMessage(m);
						break;
					}
				}
			}
		}
	}
}

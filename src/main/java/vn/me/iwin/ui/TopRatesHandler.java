/*
 * Installs a new RateTitleAdapter on the top rates list when message 78 arrives with arg1 equal to
 * 1; any other reply leaves the current adapter in place.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class TopRatesHandler extends Handler {

	private TopRatesMainActivity activity;

	TopRatesHandler(TopRatesMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 78:
			if (msg.arg1 == 1) {
				activity.adapter = new RateTitleAdapter(
						activity,
						(ArrayList) msg.obj);
				activity
						.setListAdapter(activity.adapter);
			}
			break;

		default:
			break;
		}
	}

}

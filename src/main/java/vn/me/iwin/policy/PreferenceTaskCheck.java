/*
 * Runnable that fetches up to 10 running tasks from the ActivityManager and hands them to
 * AppUtils.showLostConnectionIfTopActivity, along with the preference activity and its short class
 * name.
 */
package vn.me.iwin.policy;

import android.app.ActivityManager;
import android.content.Context;

import vn.me.iwin.util.AppUtils;

final class PreferenceTaskCheck implements Runnable {
	private PreferenceMessageListener owner;
	PreferenceTaskCheck(PreferenceMessageListener messageListener) {
		this.owner = messageListener;
	}

	public final void run() {
		ActivityManager manager = (ActivityManager) owner.activity.getSystemService(Context.ACTIVITY_SERVICE);
		IWinPreferenceActivity activity = owner.activity;
		// The short name is whatever follows the last dot, for example vn.me.iwin.ui.Settings
		// gives Settings. A name without a dot is kept whole, because -1 + 1 is 0.
		AppUtils.showLostConnectionIfTopActivity(activity, manager.getRunningTasks(10), activity.getClass().getName().substring(activity.getClass().getName().lastIndexOf('.') + 1));
	};
}

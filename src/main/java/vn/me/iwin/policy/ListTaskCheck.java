/*
 * Runnable that asks the ActivityManager for up to 10 running tasks and passes them to
 * AppUtils.showLostConnectionIfTopActivity, together with the list activity and its simple class
 * name.
 */
package vn.me.iwin.policy;

import android.app.ActivityManager;
import android.content.Context;

import vn.me.iwin.util.AppUtils;

final class ListTaskCheck implements Runnable {
	private ListMessageListener owner;
	ListTaskCheck(ListMessageListener messageListener) {
		this.owner = messageListener;
	}

	public final void run() {
		ActivityManager manager = (ActivityManager) owner.activity.getSystemService(Context.ACTIVITY_SERVICE);
		IWinListActivity activity = owner.activity;
		// The class name is cut after its last dot, so vn.me.iwin.ui.AssetActivity becomes
		// AssetActivity. With no dot, lastIndexOf gives -1, the substring starts at 0 and the
		// whole name is kept.
		AppUtils.showLostConnectionIfTopActivity(activity, manager.getRunningTasks(10), activity.getClass().getName().substring(activity.getClass().getName().lastIndexOf('.') + 1));
	};
}

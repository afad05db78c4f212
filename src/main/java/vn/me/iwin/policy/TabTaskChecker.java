/*
 * Runnable that hands the running-task list and the tab activity's simple class name to
 * AppUtils.showLostConnectionIfTopActivity.
 */
package vn.me.iwin.policy;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

import vn.me.iwin.util.AppUtils;

final class TabTaskChecker implements Runnable {
	private TabPacketListener holder;

	TabTaskChecker(TabPacketListener listener) {
		this.holder = listener;
	}

	@Override
	public final void run() {
		IWinTabActivity activity = this.holder.activity;
		ActivityManager manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks returns at most 10 entries here.
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(10);

		// For example a.b.Tabs becomes Tabs; a name with no dot is kept whole, since lastIndexOf
		// returns -1.
		String currentActivity = activity.getClass().getName()
				.substring(activity.getClass().getName().lastIndexOf('.') + 1);

		AppUtils.showLostConnectionIfTopActivity(activity, runningTaskInfos,
				currentActivity);
	}
}

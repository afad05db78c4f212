/*
 * Pull-to-refresh action: requests the room list unless a request is already pending, in which
 * case it only ends the refresh indicator.
 */
package vn.me.iwin.ui;

import vn.me.iwin.net.GameClient;

final class RoomRefreshTask implements Runnable {
	private RoomListActivity activity;

	RoomRefreshTask(RoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!activity.loading) {
			activity.loading = true;
			GameClient.sendEmptySix();
		} else {
			activity.pullRefreshView.finishRefresh();
		}
	}
}

/*
 * Pull-to-refresh action: sends a list request for the current room unless one is already pending,
 * in which case it only ends the refresh indicator.
 */
package vn.me.iwin.ui;

import vn.me.iwin.net.GameClient;

final class BoardRefreshTask implements Runnable {
	private BoardListActivity activity;

	BoardRefreshTask(BoardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!activity.busy) {
			activity.busy = true;
			GameClient
					.sendByteFlush(activity.room.configKind);
		} else {
			activity.refreshView.finishRefresh();
		}
	}
}

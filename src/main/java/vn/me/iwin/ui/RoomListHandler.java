/*
 * Handles room list screen messages by msg.what. A room list reply redraws the list, schedules a
 * refresh request 60 seconds later when the activity is started, and clears the loading flag that
 * RoomRefreshTask sets. Other cases show errors, a user dialog or an invite, or open a board.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.InfoPacket;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.GameClient;

final class RoomListHandler extends Handler {

	private RoomListActivity activity;

	RoomListHandler(RoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			activity.hideLoading();
			ArrayList tempList = (ArrayList) msg.obj;
			RoomListActivity.showRooms(activity, tempList);
			if (activity.started) {
				activity.refreshHandler.sendMessageDelayed(activity.refreshHandler
						.obtainMessage(1000),
						60000L);
			}

			if (activity.pullRefreshView.isRefreshing()) {
				activity.pullRefreshView.finishRefresh();
			}
			activity.loading = false;
			break;
		case 1000:
			GameClient.sendEmptySix();
			break;
		case 10:
			if (activity.started) {
				activity.hideLoading();
				String errorContent = (String) msg.obj;
				Toast.makeText(activity.getBaseContext(), errorContent,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 34:
			// Create Dialog to display
			if (activity.started) {
				activity.hideLoading();
				// An arg1 of -1 signals failure: a toast is shown and the handler returns without
				// touching dialog 1.
				if (msg.arg1 == -1) {
					Toast.makeText(activity,
							R.string.common_can_not_get_data,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.obj != null) {
					activity.currentUser = (UserDetails) msg.obj;
					// Removing first forces dialog 1 to be rebuilt with the new user rather than
					// reused.
					activity.removeDialog(1);
					activity.showDialog(1);
				}
			}
			break;
		case 74:
			// Invites and board replies are only acted on while visible; otherwise they are
			// dropped, not queued.
			if (activity.visible) {
				RoomListActivity.showInvite(activity, (InfoPacket) msg.obj);
			}
			break;
		case 8:
			if (activity.visible) {
				// autoJoin decides whether this reply opens the board list or starts the
				// board.
				if (!activity.autoJoin) {
					RoomListActivity.openBoard(activity);
				} else {
					RoomListActivity.openAutoJoinedBoard(activity);
				}
			}
			break;
		default:
			break;
		}
	}

}

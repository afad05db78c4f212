package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.StatusPacket;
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
		// Unlike the board list, room list replies are not checked against an id. Each one
		// schedules the next refresh a minute later while the screen is active.
		case 6:
			activity.hideLoading();
			ArrayList tempList = (ArrayList) msg.obj;
			activity.updateRoomList(tempList);
			if (activity.isActive) {
				activity.handler.sendMessageDelayed(activity.handler
						.obtainMessage(1000),
						60000L);
			}

			if (activity.refreshList.isRefreshing()) {
				activity.refreshList.onRefreshComplete();
			}
			// Cleared on every list reply, so the next pull-to-refresh can send a request.
			activity.requestPending = false;
			break;
		case 1000:
			GameClient.sendEmptySix();
			break;
		case 10:
			if (activity.isActive) {
				activity.hideLoading();
				String errorContent = (String) msg.obj;
				Toast.makeText(activity.getBaseContext(), errorContent,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 34:
			// Create Dialog to display
			if (activity.isActive) {
				activity.hideLoading();
				if (msg.arg1 == -1) {
					Toast.makeText(activity,
							R.string.common_can_not_get_data,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.obj != null) {
					activity.userDetails = (UserDetails) msg.obj;
					activity.showDialog(1);
				}
			}
			break;
		case 74:
			// Join prompts and board results are dropped while the screen is not showing.
			if (activity.isShowing) {
				activity.showJoinDialog((StatusPacket) msg.obj);
			}
			break;
		case 8:
			if (activity.isShowing) {
				// boardRequested decides whether this reply opens the board list or starts the
				// board.
				if (!activity.boardRequested) {
					activity.showBoardList();
				} else {
					activity.startBoard();
				}
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Handles board list screen messages on the handler's thread, keyed by msg.what. A board list
 * reply refreshes the list, re-arms a 60-second self-refresh and clears the busy flag that
 * BoardRefreshTask sets. Other cases show errors, a user dialog or an invitation, open the board
 * screen for the current game mode, or resend a pending Cart choice.
 */
package vn.me.iwin.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.InfoPacket;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.ui.games.BaiCaoBoardActivity;
import vn.me.iwin.ui.games.CaroBoardActivity;
import vn.me.iwin.ui.games.CoTuongBoardActivity;
import vn.me.iwin.ui.games.CoVuaBoardActivity;
import vn.me.iwin.ui.games.PhomBoardActivity;
import vn.me.iwin.ui.games.TetrisBoardActivity;
import vn.me.iwin.ui.games.TienLenBoardActivity;
import vn.me.iwin.ui.games.XiDachBoardActivity;

final class BoardListHandler extends Handler {

	private BoardListActivity activity;

	BoardListHandler(BoardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 7:
			activity.hideLoading();
			// Replies for a room other than the current one are dropped without clearing busy or
			// the refresh indicator.
			if (msg.arg1 == activity.room.configKind) {
				ArrayList tempList = (ArrayList) msg.obj;
				BoardListActivity.showBoards(activity, tempList);
				if (activity.resumed) {
					// Removing any pending 1000 first keeps only one timer queued; message 1000
					// below sends the next list request for the same room.
					activity.handler.removeMessages(1000);
					activity.handler.sendMessageDelayed(activity.handler
							.obtainMessage(1000), 60000L);
				}

				if (activity.refreshView.isRefreshing()) {
					activity.refreshView.finishRefresh();
				}
				activity.busy = false;
			}
			break;
		case 1000:
			GameClient.sendByteFlush(activity.room.configKind);
			break;
		case 10:
			if (activity.resumed) {
				activity.hideLoading();
				String errorContent = (String) msg.obj;
				Toast.makeText(activity.getBaseContext(),
						errorContent, Toast.LENGTH_SHORT).show();
			}
			break;
		case 34:
			if (activity.resumed) {
				activity.hideLoading();
				// An arg1 of -1 marks a failed lookup: a toast is shown and the dialog is left
				// alone.
				if (msg.arg1 == -1) {
					Toast.makeText(activity,
							R.string.common_can_not_get_data,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.obj != null) {
					activity.user = (UserDetails) msg.obj;
					// Removing before showing makes the activity rebuild dialog 1 with the new
					// user instead of reusing the cached one.
					activity.removeDialog(1);
					activity.showDialog(1);
				}
			}
			break;
		case 74:
			BoardListActivity.showInvitation(activity, (InfoPacket) msg.obj);
			break;
		case 8:
			activity.hideLoading();

			int roomModeId = Session.mode;
			// Mode ids match those in GameListAdapter.gameTypes; a mode with no case here opens
			// nothing, though loading is still hidden.
			switch (roomModeId) {
			case 1:
				activity.startActivity(new Intent(activity,
						CaroBoardActivity.class));
				break;
			case 2:
				activity.startActivity(new Intent(activity,
						XiDachBoardActivity.class));
				break;
			case 3:
				activity.startActivity(new Intent(activity,
						TienLenBoardActivity.class));
				break;
			case 5:
				activity.startActivity(new Intent(activity,
						CoTuongBoardActivity.class));
				break;
			case 9:
				activity.startActivity(new Intent(activity,
						CoVuaBoardActivity.class));
				break;
			case 8:
				activity.startActivity(new Intent(activity,
						TetrisBoardActivity.class));
				break;
			case 7:
				activity.startActivity(new Intent(activity,
						PhomBoardActivity.class));
				break;
			case 11:
				activity.startActivity(new Intent(activity,
						BaiCaoBoardActivity.class));
				break;
			}
			break;
		case -404:
			if (!Session.userName.equals("demo_user"))
				break;
			if (Cart.getInstance().target < 0)
				break;
			activity.showLoading();
			GameClient.sendByteString(Cart.getInstance().selected,
					Cart.getInstance().target, "");
			// Both fields are reset to -1 so the target check above blocks resending the same
			// choice.
			Cart.getInstance().selected = -1;
			Cart.getInstance().target = -1;
			break;
		default:
			break;
		}
	}

}

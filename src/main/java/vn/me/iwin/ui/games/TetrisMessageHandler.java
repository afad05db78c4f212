/*
 * Routes messages posted to the Tetris board's Handler: timer codes -3 and -2 drive the activity's
 * gameController, and the remaining codes unpack arg1, arg2 and obj into calls on
 * TetrisBoardActivity. While a piece is falling, a -2 message reposts itself through timerHandler
 * after the controller's dropDelay, so that field sets the falling speed. Messages with unknown
 * codes are ignored.
 */
package vn.me.iwin.ui.games;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.TetrisCommand;
import vn.me.iwin.model.UserDetails;

final class TetrisMessageHandler extends Handler {
	private TetrisBoardActivity activity;
	TetrisMessageHandler(TetrisBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -3:
			// Locks the piece through the controller, outside the -2 step loop.
			activity.gameController.lockPiece();
			break;
		case -2:
			// periodic game step, re-posted while a piece is falling
			if (activity.gameController.playing) {
				// The next step is queued before this one runs, so the interval counts from here.
				// With no piece falling, exactly one step runs and nothing more is scheduled.
				if (activity.gameController.pieceFalling) {
					activity.timerHandler
							.sendMessageDelayed(activity.timerHandler
									.obtainMessage(-2),
									activity.gameController.dropDelay);
				}
				activity.gameController
						.movePiece(7);
			}
			break;
		case 9:
			// Narrowing to byte keeps the low 8 bits of each argument, so 130 becomes -126.
			byte player = (byte) msg.arg1;
			byte roomState = (byte) msg.arg2;
			SaveSlot chat = (SaveSlot) msg.obj;
			activity.onChatReceived(player, roomState, chat);
			break;
		case 10:
			activity.hideLoading();
			String reason = (String) msg.obj;
			Toast.makeText(activity.getBaseContext(), reason, Toast.LENGTH_SHORT).show();
			break;
		case 11:
			// The Integer unboxing throws NullPointerException if obj is null.
			activity.onKicked((byte) msg.arg1, (byte) msg.arg2, ((Integer) msg.obj).intValue());
			break;
		case 12:
			activity.onPlayerJoined(msg.arg1, (Profile) msg.obj);
			break;
		case 14:
			activity.onRoomStatusChanged(msg.arg1, msg.arg2);
			break;
		case 16:
			activity.hideLoading();
			// readyPlayer is unboxed directly, so a null payload throws NullPointerException.
			Boolean readyPlayer = (Boolean) msg.obj;
			activity.onPlayerReady(msg.arg1, readyPlayer.booleanValue());
			break;
		case 19:
			activity.onMoneyChanged((byte) msg.arg1, (byte) msg.arg2, ((Integer) msg.obj).intValue());
			break;
		case 20:
			activity.hideLoading();
			RoomPacket roomPacket = (RoomPacket) msg.obj;
			activity.onGameStart(roomPacket);
			break;
		case 23:
			// the payload must be an Integer but is not used
			((Integer) msg.obj).intValue();
			activity.onGameStopped((byte) msg.arg1, (byte) msg.arg2);
			break;
		case 24:
			activity.onDrawRequested((byte) msg.arg1, (byte) msg.arg2);
			break;
		case 25:
			activity.onDrawRejected((byte) msg.arg1, (byte) msg.arg2);
			break;
		case 26:
			activity.onGameAborted((byte) msg.arg1, (byte) msg.arg2);
			break;
		case 27:
			// the payload must be an Integer but is not used
			((Integer) msg.obj).intValue();
			activity.onGameUpdate((byte) msg.arg1, (byte) msg.arg2);
			break;
		case 32:
			// Only results 0, 1 and 2 show a friend request toast; other values are ignored.
			switch (msg.arg1) {
			case 0:
				Toast.makeText(activity.getBaseContext(),
						R.string.friend_add_friend_result_successed,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(activity.getBaseContext(),
						R.string.friend_add_friend_result_friend_exist,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(activity.getBaseContext(),
						R.string.friend_add_friend_result_too_much_friend,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		case 34:
			activity.hideLoading();
			// Either an arg1 of -1 or a null payload counts as failure; on success userInfo is
			// assigned before dialog 4 is shown, so it holds the fetched details.
			if (msg.arg1 == -1 || msg.obj == null) {
				Toast.makeText(activity, R.string.common_can_not_get_data,
						Toast.LENGTH_SHORT).show();
			} else {
				activity.userInfo = (UserDetails) msg.obj;
				activity.showDialog(4);
			}
			break;
		case 37:
			// The list is passed as a raw ArrayList; its element type is left to onGameResult.
			activity.onGameResult((ArrayList) msg.obj);
			break;
		case 80:
			activity.onGameEvent((TetrisCommand) msg.obj);
			break;
		default:
			break;
		}
	}
}

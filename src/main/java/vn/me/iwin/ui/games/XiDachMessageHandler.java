/*
 * Dispatches messages posted to the XiDach board's Handler to XiDachBoardActivity callbacks chosen
 * by msg.what, with arg1, arg2 and obj as arguments. Code -2 is handled here as a one-second
 * countdown that moves the ticker to the seat whose turn it is. Several cases clear the loading
 * indicator first; unrecognised codes do nothing.
 */
package vn.me.iwin.ui.games;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.model.Account;
import vn.me.iwin.model.BoardBase;
import vn.me.iwin.model.BoardPacket;
import vn.me.iwin.model.PlayerList;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.Reward;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.util.AppUtils;

final class XiDachMessageHandler extends Handler {
	private XiDachBoardActivity activity;
	XiDachMessageHandler(XiDachBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -2:
			// turn countdown, re-posted every second while it runs
			if (activity.timeLeft > 0&&activity.roomJoined && !activity.gameStarted) {
				activity.timeLeft -= 1;
				activity.ticker.setText("" + activity.timeLeft);
				// Each passing tick queues exactly one successor 1000 ms later.
				activity.handler.sendMessageDelayed( activity.handler.obtainMessage(-2), 1000);
				// The seat position comes from AppUtils.indexOfItemById over seatOrder and
				// players, keyed by currentTurnSeat; it is recomputed on every tick, so a turn
				// change moves the ticker.
				XiDachBoardActivity.moveTickerToSeat(activity, AppUtils.indexOfItemById(activity.seatOrder,activity.players,activity.currentTurnSeat));
				activity.tickerBorder.setVisibility(View.VISIBLE);
			} else {
				activity.ticker.setText("");
				activity.tickerBorder.setVisibility(View.GONE);
			}
			break;
		case 9:
			// The byte casts keep only the low 8 bits of arg1 and arg2.
			activity.onChatReceived((byte) msg.arg1, (byte) msg.arg2, (SaveSlot) msg.obj);
			break;
		case 10:
			activity.hideLoading();
			String content = (String) msg.obj;
			Toast.makeText(activity.getBaseContext(), content,
					Toast.LENGTH_SHORT).show();
			break;
		case 11:
			// obj must be a non-null Integer; null throws NullPointerException on unboxing.
			activity.onKicked((byte) msg.arg1,(byte) msg.arg2,((Integer)msg.obj).intValue());
			break;
		case 12:
			activity.onPlayerJoined(msg.arg1, (Profile) msg.obj);
			break;
		case 14:
			activity.onPlayerLeft(msg.arg1,msg.arg2);
			break;
		case 16:
			activity.hideLoading();
			activity.setPlayerReady(msg.arg1,((Boolean)msg.obj).booleanValue());
			break;
		case 20:
			activity.hideLoading();
			RoomPacket roomPacket = (RoomPacket) msg.obj;
			activity.onGameState(roomPacket);
			break;
		case 21:
			activity.onGameEvent((PlayerList) msg.obj);
			break;
		case 24:
			activity.onPlayerStatusChanged((Reward) msg.obj);
			break;
		case 32:
			// Only 0, 1 and 2 show a friend-add result toast; any other arg1 is dropped.
			switch (msg.arg1) {
			case 0:
				Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_successed, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_friend_exist, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_too_much_friend, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		case 34:
			activity.hideLoading();
			// An arg1 of -1 or a null payload shows a no-data toast; otherwise userProfile is set
			// before dialog 4 is shown.
			if(msg.arg1==-1||msg.obj==null){
				Toast.makeText(activity, R.string.common_can_not_get_data, Toast.LENGTH_SHORT).show();
			}else{
				activity.userProfile = (UserDetails)msg.obj;
				activity.showDialog(4);
			}
			break;
		case 50:
			activity.onRoundStarted((BoardPacket) msg.obj);
			break;
		case 52:
			activity.onMoneyChanged((Account) msg.obj);
			break;
		case 62:
			activity.onDealCards((BoardBase) msg.obj);
			break;
		case 80:
			activity.onPlayerStatusUpdated((Reward) msg.obj);
			break;
		case 91:
			activity.onPlayerChat(msg.arg1, (String) msg.obj);
			break;
		default:
			break;
		}
	}
}

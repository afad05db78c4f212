/*
 * Dispatches messages posted to the board's Handler to the BaiCaoBoardActivity, using msg.what to
 * choose the activity callback and arg1, arg2 and obj as its arguments. It also runs the turn
 * countdown: a -2 message decrements the activity's deadline, shows it, and posts the next -2 one
 * second later. Several cases hide the loading indicator before acting, and unknown codes are
 * ignored.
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

final class BaiCaoMessageHandler extends Handler {
	private BaiCaoBoardActivity activity;
	BaiCaoMessageHandler(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -2:
			// turn countdown, re-posted every second while it runs
			if(activity.deadline>0&&activity.roundStarted&&!activity.roundEnded){
				activity.deadline-=1;
				activity.tickerView.setText(""+activity.deadline);
				activity.boardHandler.sendMessageDelayed(activity.boardHandler.obtainMessage(-2),1000);
				activity.updateTickerPadding();
				activity.tickerBorder.setVisibility(View.VISIBLE);				
			}else{
				activity.tickerView.setText("");
				activity.tickerBorder.setVisibility(View.GONE);
			}
			break;
		case 9:
			// Casting arg1 and arg2 to byte keeps only the low 8 bits, so 200 arrives as -56.
			activity.onChatReceived((byte) msg.arg1, (byte) msg.arg2, (SaveSlot) msg.obj);
			break;
		case 10:
			activity.hideLoading();
			String reason = (String) msg.obj;
			Toast.makeText(activity.getBaseContext(), reason,
					Toast.LENGTH_SHORT).show();
			break;
		case 11:
			// A null obj throws NullPointerException on unboxing, and an obj of another type
			// throws ClassCastException.
			activity.onPlayerKicked((byte) msg.arg1,(byte) msg.arg2,((Integer)msg.obj).intValue());
			break;
		case 12:
			int playerIndex = msg.arg1;
			Profile seat = (Profile) msg.obj;
			activity.setPlayer(playerIndex, seat);
			break;	
		case 14:
			activity.onPlayerLeft(msg.arg1, msg.arg2);
			break;
		case 16:
			activity.hideLoading();
			activity.onPlayerReady(msg.arg1,((Boolean) msg.obj).booleanValue());
			break;
		case 20:
			activity.hideLoading();
			RoomPacket roomPacket = (RoomPacket) msg.obj;
			activity.onRoundStarted(roomPacket);
			break;
		case 21:
			activity.onCardsDealt((PlayerList) msg.obj);
			break;
		case 24:
			activity.onPlayerInfo((Reward) msg.obj);
			break;
		case 32:
			// Only arg1 values 0, 1 and 2 produce a toast; any other result is dropped silently.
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
			// An arg1 of -1 or a missing payload means the lookup failed; otherwise userInfo is
			// set before dialog 4 is shown.
			if(msg.arg1==-1||msg.obj==null){
				Toast.makeText(activity, R.string.common_can_not_get_data, Toast.LENGTH_SHORT).show();
			}else{
				activity.userInfo = (UserDetails)msg.obj;
				activity.showDialog(4);
			}
			break;
		case 50:
			activity.onGameStarted((BoardPacket) msg.obj);
			break;
		case 52:
			activity.onMoneyChanged((Account) msg.obj);
			break;
		case 62:
			activity.onCardsUpdated((BoardBase) msg.obj);
			break;
		case 80:
			activity.onPlayerInfoUpdate((Reward) msg.obj);
			break;
		case 91:
			activity.setPlayerNote(msg.arg1, (String) msg.obj);
			break;
		default:
			break;
		}
	}
}

/*
 * Dispatches each Tien Len board message by msg.what to a TienLenBoardActivity method on the
 * handler's Looper thread, casting obj and narrowing arg1 and arg2 to what that method takes.
 * Text, friend-request results and failed user lookups become toasts, fetched user details are
 * stored and shown in dialog 5, and message -2 drives a self-reposting one-second countdown for
 * the turn holder. A wrong obj type throws ClassCastException, and unlisted what values are
 * ignored.
 */
package vn.me.iwin.ui.games;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.model.Account;
import vn.me.iwin.model.Buffer;
import vn.me.iwin.model.ByteDataPacket;
import vn.me.iwin.model.TurnInfo;
import vn.me.iwin.model.Packet;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.ScorePacket;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.util.AppUtils;

/**
 * Xử lý các thông điệp từ bàn tiến lên
 * 
 */
final class TienLenHandler extends Handler {
	private TienLenBoardActivity activity;

	/**
	 * Khơi tạo đối tượng
	 * 
	 * @param activity activity liên kết
	 */
	TienLenHandler(TienLenBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 10:
				// Loading is hidden before the server text is toasted.
				activity.hideLoading();
				String message = (String) msg.obj;
				Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_SHORT).show();
				break;
			case 21:
				activity.onCardsFired((Packet) msg.obj);
				break;
			case 12:
				activity.onPlayerJoined(msg.arg1, (Profile) msg.obj);
				break;
			case 14:
				activity.onPlayerLeft(msg.arg1, msg.arg2);
				break;
			case 16:
				activity.hideLoading();
				activity.setPlayerReady(msg.arg1, (Boolean) msg.obj);
				break;
			case 11:
				// The Integer in obj is unboxed, so it must be non-null; the args wrap when
				// narrowed to byte, for example 300 becomes 44.
				activity.onKicked((byte) msg.arg1, (byte) msg.arg2, (Integer) msg.obj);
				break;
			case 20:
				activity.hideLoading();
				RoomPacket startPacket = (RoomPacket) msg.obj;
				activity.onGameStarted(startPacket);
				break;
			case 49:
				activity.onTurnSkipped((TurnInfo) msg.obj);
				break;
			case 50:
				ByteDataPacket loseData = (ByteDataPacket) msg.obj;
				activity.onGameEnded(loseData);
				break;
			case 51:
				ScorePacket scoresData = (ScorePacket) msg.obj;
				activity.onScoreReceived(scoresData);
				break;
			case 52:
				Account accData = (Account) msg.obj;
				activity.onMoneyChanged(accData);
				break;
			case 53:
				// Here arg2 is passed first and arg1 second, the reverse of the other byte-pair
				// cases such as 19 and 11.
				activity.onForceFinish((byte) msg.arg2, (byte) msg.arg1, (Buffer) msg.obj);
				break;
			case 19:
				activity.onBetChanged((byte) msg.arg1, (byte) msg.arg2, (Integer) msg.obj);
				break;
			case -2: // đếm thời gian
				// The ticker stops and is hidden once countdownSeconds reaches 0, the game is not
				// started, or the board is finished.
				if (activity.countdownSeconds <= 0 || !activity.gameStarted || activity.boardFinished) {
					activity.tickerText.setText("");
					activity.tickerBorder.setVisibility(View.GONE);
					break;
				}
				activity.countdownSeconds--;
				activity.tickerText.setText("" + activity.countdownSeconds);
				// The next tick is queued only while turnPlayerId is positive. Otherwise this tick
				// still lowers and shows the number, but the chain ends and the ticker's
				// visibility is left unchanged; for example, 5 shows 4 and nothing follows.
				if (activity.turnPlayerId > 0) {
					activity.handler.sendMessageDelayed(activity.handler.obtainMessage(-2), 1000);
					// moveTicker runs on every tick with the seat index of the turn holder.
					TienLenBoardActivity.moveTicker(activity, AppUtils.indexOfItemById(activity.turnOrder, activity.players, activity.turnPlayerId));
					activity.tickerBorder.setVisibility(View.VISIBLE);
				}
				break;
			case 9:
				activity.onChatReceived((byte) msg.arg1, (byte) msg.arg2, (SaveSlot) msg.obj);
				break;
			case 32: // báo về kết quả kết bạn
				int resultCode = msg.arg1;
				// Result codes other than 0, 1 and 2 show nothing.
				switch (resultCode) {
					case 0:
						Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_successed, Toast.LENGTH_SHORT)
								.show();
						break;
					case 1:
						Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_friend_exist, Toast.LENGTH_SHORT)
								.show();
						break;
					case 2:
						Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_too_much_friend, Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
				}
				break;
			case 34: // nhận thông tin thành viên
				activity.hideLoading();
				// An arg1 of -1 or a null object is treated as failure. Otherwise userDetails is
				// set before dialog 5 is shown.
				if (msg.arg1 == -1 || msg.obj == null) {
					Toast.makeText(activity, R.string.common_can_not_get_data, Toast.LENGTH_SHORT).show();
					break;
				}
				activity.userDetails = (UserDetails) msg.obj;
				activity.showDialog(5);
				break;
			case 54:
				activity.onServerMessage((byte) msg.arg1, (byte) msg.arg2, (String) msg.obj);
				break;
		}
	}
}

/*
 * Runs on the thread of the Looper this Handler is bound to, and routes each Phom board message by
 * msg.what to a PhomBoardActivity callback, unpacking arg1, arg2 and obj into the types that
 * callback takes. A few cases act directly: plain text and friend-request results become toasts,
 * fetched user details are stored on the activity and shown in dialog 4, and message -2 drives a
 * self-reposting one-second countdown. An obj of the wrong type for its case throws
 * ClassCastException, and any what value not listed is ignored.
 */
package vn.me.iwin.ui.games;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.model.Account;
import vn.me.iwin.model.Bet;
import vn.me.iwin.model.TurnInfo;
import vn.me.iwin.model.Chunk;
import vn.me.iwin.model.ExtendedBoard;
import vn.me.iwin.model.Option;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.Range;
import vn.me.iwin.model.RecordPacket;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.ShapeInfo;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.util.AppUtils;

/**
 * 퍼엄 게임판의 메시지 처리
 * 
 */
final class PhomHandler extends Handler {
	private PhomBoardActivity activity;
	/**
	 * 생성자
	 * @param activity 연결시킬 Activity
	 */
	PhomHandler(PhomBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 70:
			// giá trị kèm theo không được dùng
			((Integer) msg.obj).intValue();
			activity.onInstantWin((byte) msg.arg1, (byte) msg.arg2);
			break;
		case 64:
			Option turnData = (Option) msg.obj;
			activity.onCardEaten(turnData);
			break;
		case 65:
			RecordPacket shapeData = (RecordPacket) msg.obj;
			activity.onMeldShown(shapeData);
			break;
		case 68:
			// Unboxing requires a non-null obj. The id and both args are narrowed to byte, so
			// values outside -128..127 wrap, for example 200 becomes -56.
			int cardId = (Integer) msg.obj;
			activity.onRearrangeResult((byte) msg.arg1, (byte) msg.arg2,
					(byte) cardId);
			break;
		case 67:
			Range cardsData = (Range) msg.obj;
			activity.onCardLaidOff(cardsData);
			break;
		case 51:
			ShapeInfo scorePacket = (ShapeInfo) msg.obj;
			activity.onGameResult(scorePacket);
			break;
		case 63:
			activity.onCardDrawn((byte) msg.arg1, (byte) msg.arg2,
						(Integer) msg.obj);
			break;
		case 49:
			activity.onTurnChanged(msg.arg1, msg.arg2, (TurnInfo) msg.obj);
			break;
		case 69:
			Chunk forceFinishData = (Chunk) msg.obj;
			activity.onSpecialWin(forceFinishData);
			break;
		case 52:
			Account accountData = (Account) msg.obj;
			activity.onMoneyChanged(accountData);
			break;
		case 21:
			activity.onCardDiscarded((Bet) msg.obj);
			break;
		case 9:
			activity.onChatMessage((byte) msg.arg1, (byte) msg.arg2,
					(SaveSlot) msg.obj);
			break;
		case 12:
			activity.onPlayerJoined(msg.arg1, (Profile) msg.obj);
			break;
		case 20:
			// Loading is hidden before the dealt cards and arg1 are handed over.
			activity.hideLoading();
			RoomPacket readyPacket = (RoomPacket) msg.obj;
			activity.onCardsDealt(readyPacket, msg.arg1);
			break;
		case 14:
			activity.onPlayerLeft(msg.arg1, msg.arg2);
			break;
		case 11:
			activity.onKicked((byte) msg.arg1, (byte) msg.arg2,
					(Integer) msg.obj);
			break;
		case 10: // show info
			// The server text is shown as it arrives, after loading is hidden.
			activity.hideLoading();
			String message = (String) msg.obj;
			Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_SHORT)
								.show();
			break;
		case -2: // count down
			// Each -2 message lowers countdown by one and queues the next one a second later, so
			// one message keeps the ticker going. For example, countdown 3 shows 2, 1 and 0 on
			// three ticks, and the fourth tick sees 0 and hides the ticker; setting finished ends
			// the chain early.
			if (activity.countdown <= 0 || activity.finished) {
				activity.tickerText.setText("");
				activity.tickerLayout.setVisibility(View.GONE);
				break;
			}
			activity.countdown--;
			activity.tickerText.setText("" + activity.countdown);
			activity.handler.sendMessageDelayed(
					activity.handler.obtainMessage(-2), 1000);
			// The ticker placement and onTimeout run on every tick, after the next tick is queued.
			PhomBoardActivity.positionTicker(activity, AppUtils.indexOfItemById(activity.seatOrder, activity.players,
					activity.turnPlayerId));
			activity.tickerLayout.setVisibility(View.VISIBLE);
			activity.onTimeout();
			break;
		case 19:
			activity.onBetMoneyChanged((byte) msg.arg1, (byte) msg.arg2,
					(Integer) msg.obj);
			break;
		case 16: // player ready
			activity.hideLoading();
			activity.onPlayerReady(msg.arg1,
					(Boolean) msg.obj);
			break;
		case 62:
			activity.restoreGameState((ExtendedBoard) msg.obj);
			break;
		case 32: // notified of adding friend
			int resultCode = msg.arg1;
			// Result codes other than 0, 1 and 2 show nothing.
			switch (resultCode) {
			case 0:
				Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_successed,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_friend_exist,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(activity.getBaseContext(),
						R.string.friend_add_friend_result_too_much_friend,
						Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case 34:
			activity.hideLoading();
			// An arg1 of -1 or a missing object counts as failure. Only otherwise are the details
			// stored in selectedUser, and that store happens before dialog 4 is shown.
			if (msg.arg1 == -1 || msg.obj == null) {
				Toast.makeText(activity, R.string.common_can_not_get_data, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			activity.selectedUser = (UserDetails) msg.obj;
			activity.showDialog(4);
			break;
		}
	}
}

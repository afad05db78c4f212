/*
 * Turns messages posted to it into calls on the CoVua board activity, with msg.what choosing the
 * call. It runs on the Looper thread it was bound to when built. Each case unpacks arg1 and arg2,
 * often narrowed to byte, and casts obj to the type the target method takes. Besides the room,
 * chat, ready, money and draw cases, 14 goes to onTurnChanged and 62 asks boardAnimator to
 * highlightCheck. Message -2 is a countdown tick that reposts itself each second.
 */
package vn.me.iwin.ui.games;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.ResultPacket;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.util.AppUtils;

final class CoVuaHandler extends Handler {
	private CoVuaBoardActivity activity;

	CoVuaHandler(final CoVuaBoardActivity boardActivity) {
		super();
		activity = boardActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 20: {
				activity.hideLoading();
				RoomPacket room = (RoomPacket) msg.obj;
				activity.onGameStarted(room);
				break;
			}
			case 37: {
				activity.onGameFinished((ArrayList) msg.obj);
				break;
			}
			case 9: {
				activity.onChatReceived((byte) msg.arg1, (byte) msg.arg2, (SaveSlot) msg.obj);
				break;
			}
			case 12: {
				activity.onPlayerJoined(msg.arg1, (Profile) msg.obj);
				break;
			}
			case 16: {
				activity.hideLoading();
				activity.onReadyChanged(msg.arg1, (Boolean) msg.obj);
				break;
			}
			case 32: {
				switch (msg.arg1) {
					case 0: {
						Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_successed,
								Toast.LENGTH_SHORT).show();
						break;
					}
					case 1: {
						Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_friend_exist,
								Toast.LENGTH_SHORT).show();
						break;
					}
					case 2: {
						Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_too_much_friend,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

				break;
			}
			case 11: {
				activity.onKicked((byte) msg.arg1, (byte) msg.arg2, (Integer) msg.obj);
				break;
			}
			case 19: {
				activity.onMoneyChanged((byte) msg.arg1, (byte) msg.arg2, (Integer) msg.obj);
				break;
			}
			case 10: {
				activity.hideLoading();
				// obj becomes the toast text, so it must be a String.
				String message = (String) msg.obj;
				Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_SHORT).show();
				break;
			}
			case 23: {
				// The payload must be an Integer, but its value is not used
				((Integer) msg.obj).intValue();
				activity.onGameClosed((byte) msg.arg1, (byte) msg.arg2);
				break;
			}
			case 21: {
				// This case passes arg1 after the packet, and it sends no arg2.
				activity.onMoveReceived((ResultPacket) msg.obj, (byte) msg.arg1);
				break;
			}
			case 24: {
				activity.onGameAborted((byte) msg.arg1, (byte) msg.arg2);
				break;
			}
			case 25: {
				activity.onDrawRequested((byte) msg.arg1, (byte) msg.arg2);
				break;
			}
			case 26: {
				activity.onDrawDeclined((byte) msg.arg1, (byte) msg.arg2);
				break;
			}
			case 27: {
				// The payload must be an Integer, but its value is not used
				((Integer) msg.obj).intValue();
				activity.onOpponentReset((byte) msg.arg1, (byte) msg.arg2);
				break;
			}
			case 34: {
				activity.hideLoading();

				// Only a reply with arg1 other than -1 and a non-null obj fills profile and opens
				// dialog 4. profile is set first so that the dialog can read it.
				if (msg.arg1 != -1 && msg.obj != null) {
					activity.profile = (UserDetails) msg.obj;
					activity.showDialog(4);
				} else {
					Toast.makeText(activity, R.string.common_can_not_get_data, Toast.LENGTH_SHORT).show();
				}

				break;
			}
			case -2: {
				// Countdown tick, rescheduled every second while the game runs
				if (activity.countdownSeconds > 0 && activity.gameStarted && !activity.paused) {
					// Reposting happens before the decrement, so the chain ends on the tick after
					// countdownSeconds reaches 0, or as soon as the game stops or pauses.
					activity.handler.sendMessageDelayed(activity.handler.obtainMessage(-2), 1000);
					activity.countdownSeconds--;
					activity.readyButton.setText(AppUtils.formatCountdown(activity.countdownSeconds * 1000));

					if (activity.currentTurnColor == Session.player.id) {
						// The bar shows the remaining share of a fixed 120000 ms. For example, 60
						// s left gives 60000f/120000*100 = 50. timer0 is used on the player's own
						// turn and timer2 otherwise.
						activity.timer0.setProgress((int) (activity.countdownSeconds * 1000f / 120000 * 100));
					} else {
						activity.timer2.setProgress((int) (activity.countdownSeconds * 1000f / 120000 * 100));

					}
				}

				break;
			}
			case 14: {
				activity.onTurnChanged(msg.arg1, msg.arg2);
				break;
			}
			case 91: {
				// arg1 is ignored here; only arg2 reaches onBoardAction.
				activity.onBoardAction(msg.arg2);
				break;
			}
			case 62: {
				activity.boardAnimator.highlightCheck((byte) msg.arg1);
				break;
			}
		}
	}
}

/*
 * Repeats a board action while a control button is held. Each message carries a button's view id,
 * runs one boardView call and reposts itself 300 ms later as long as activity.active is false.
 * TetrisTouchListener starts the chain on press and sets active to true on release, which ends it
 * at the next tick.
 */
package vn.me.iwin.ui.games;

import android.os.Handler;
import android.os.Message;

import vn.me.iwin.R;

final class TetrisHandler extends Handler {
	private TetrisBoardActivity activity;

	TetrisHandler(final TetrisBoardActivity boardActivity) {
		super();
		activity = boardActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case R.id.btn_down_end: {
				if (!activity.active) {
					activity.boardView.onHold();
					// Holding for one second runs onHold at about 0, 300, 600 and 900 ms.
					activity.messageHandler3.sendEmptyMessageDelayed(R.id.btn_down_end, 300);
				}

				break;
			}
			case R.id.btn_down: {
				if (!activity.active) {
					activity.boardView.onRotate();
					activity.messageHandler3.sendEmptyMessageDelayed(R.id.btn_down, 300);
				}

				break;
			}
			case R.id.btn_left: {
				if (!activity.active) {
					activity.boardView.pauseGame();
					activity.messageHandler3.sendEmptyMessageDelayed(R.id.btn_left, 300);
				}

				break;
			}
			case R.id.btn_right: {
				if (!activity.active) {
					activity.boardView.onMoveDown();
					activity.messageHandler3.sendEmptyMessageDelayed(R.id.btn_right, 300);
				}

				break;
			}
		}
	}
}

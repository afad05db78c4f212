/*
 * Runs on the looper it was created on: message 1 calls AppUtils.vibrate2 with the board's
 * context, then the board's onTimerExpired; any other code is ignored.
 */
package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;

import vn.me.iwin.util.AppUtils;

final class BoardTimerHandler extends Handler {

    private CoTuongOnBoardView board;

    BoardTimerHandler(CoTuongOnBoardView view) {
        board = view;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                AppUtils.vibrate2(board.context);
                board.onTimerExpired();
                break;

            default:
                break;
        }
    }
}

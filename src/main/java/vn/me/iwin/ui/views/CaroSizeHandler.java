/*
 * Waits for a CaroOnBoardView to be laid out, then makes its drawing area a square as large as the
 * shorter side and calls setupBoard; while either side is still 0, it re-posts message 1 every 10
 * ms.
 */
package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;

final class CaroSizeHandler extends Handler
{
    private CaroOnBoardView board;

    CaroSizeHandler(CaroOnBoardView view)
    {
        this.board = view;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        final int w = this.board.getWidth();
        final int h = this.board.getHeight();
        if (h != 0 && w != 0) {
            // E.g. a view 480 by 800 gets viewWidth and viewHeight of 480.
            this.board.viewWidth = Math.min(w, h);
            this.board.viewHeight = Math.min(w, h);
            CaroOnBoardView.setupBoard(this.board);
        } else {
            // the view is not laid out yet, try again shortly
            this.board.handler.sendEmptyMessageDelayed(1, 10);
        }
    }
}

package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;

final class TerisTickHandler extends Handler
{
    private TerisOnBoardView board;

    TerisTickHandler(TerisOnBoardView view)
    {
        this.board = view;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Each tick shifts rows down at every cleared row, in array order. Ticks repeat every 10
        // ms; on the fourth the explosion ends and the next piece spawns.
        switch (msg.what) {
            case 1:
                int[] rows = board.clearedRows;
                for (int row : rows) {
                    board.shiftRowsDown(row - 1);
                }
                board.explosionFrame++;
                if (board.explosionFrame >= 4) {
                    board.explosionFrame = 0;
                    board.finishExplosion();
                    board.spawnNextPiece();
                } else {
                    board.animHandler.sendEmptyMessageDelayed(1, 10L);
                }
                break;
        }
    }
}

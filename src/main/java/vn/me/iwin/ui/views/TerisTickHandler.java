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
        // Each tick redraws every cleared row (drawn one row up, block.y being 1-based) with the next
        // explosion frame. Ticks repeat every 10 ms; on the fourth the explosion ends and the piece
        // spawned meanwhile is drawn.
        switch (msg.what) {
            case 1:
                int[] rows = board.clearedRows;
                for (int row : rows) {
                    board.invalidateRow(row - 1);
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

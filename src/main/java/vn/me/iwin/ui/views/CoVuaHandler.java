/*
 * Handles two messages for a CoVuaOnBoardView on the handler's thread. Code 1 calls
 * AppUtils.vibrate2 and opens the promotion dialog. Code 2 flips showCheck and invalidates each
 * selected cell whose value is not -1, so those cells redraw; other codes are ignored.
 */
package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;

import vn.me.iwin.util.AppUtils;

final class CoVuaHandler extends Handler
{
    private CoVuaOnBoardView board;

    CoVuaHandler(CoVuaOnBoardView view)
    {
        this.board = view;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what) {
            case 1:
                AppUtils.vibrate2(board.context);
                board.showPromotionDialog();
                break;

            case 2:
                board.showCheck = !board.showCheck;
                for (CoVuaMove selectedCell : board.selectedCells) {
                    if (selectedCell.value != -1) {
                        board.invalidateCell(selectedCell.row, selectedCell.column);
                    }
                }
                break;
        }
    }
}

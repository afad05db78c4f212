/*
 * Any dialog button makes the Tetris board leave its room and then open the board list; the Phom
 * reset listener does the same.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

/**
 * Confirm exit listener.
 */
final class TetrisConfirmExitListener implements DialogInterface.OnClickListener {
    private TetrisBoardActivity activity;

    TetrisConfirmExitListener(TetrisBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.leaveRoom();
        activity.openBoardList();
    }
}

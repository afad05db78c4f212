/*
 * Any dialog button makes the Phom board leave and then open the board list, in that order.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class PhomResetListener implements DialogInterface.OnClickListener {
    private PhomBoardActivity activity;

    PhomResetListener(PhomBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.leaveBoard();
        activity.openBoardList();
    }
}

/*
 * Any button on its dialog sends a true flag through sendTrueFlag with the Co Tuong gameSession's
 * kind and slot; the listener keeps no state besides the activity.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.ChessMoveSender;

final class CoTuongRoomRequestListener implements DialogInterface.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongRoomRequestListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChessMoveSender.sendTrueFlag(activity.gameSession.kind, activity.gameSession.slot);
    }
}

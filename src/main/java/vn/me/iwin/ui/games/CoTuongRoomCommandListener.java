/*
 * Any button on its dialog calls ChessMoveSender.sendPair with the Co Tuong gameSession's kind and
 * slot, read at click time; nothing changes locally.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.ChessMoveSender;

final class CoTuongRoomCommandListener implements DialogInterface.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongRoomCommandListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChessMoveSender.sendPair(activity.gameSession.kind, activity.gameSession.slot);
    }
}

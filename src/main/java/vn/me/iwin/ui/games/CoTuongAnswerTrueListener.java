/*
 * Mirrors the false answer listener: any button press sends a true flag, with the kind and slot
 * read from gameSession at click time.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.ChessMoveSender;

final class CoTuongAnswerTrueListener implements DialogInterface.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongAnswerTrueListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChessMoveSender.sendFlag(activity.gameSession.kind, activity.gameSession.slot, true);
    }
}

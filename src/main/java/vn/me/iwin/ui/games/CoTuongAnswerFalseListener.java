/*
 * Answers a Co Tuong dialog with false: whichever button is pressed, it sends a false flag for the
 * board's current gameSession kind and slot.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.ChessMoveSender;

final class CoTuongAnswerFalseListener implements DialogInterface.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongAnswerFalseListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        ChessMoveSender.sendFlag(activity.gameSession.kind, activity.gameSession.slot, false);
    }
}

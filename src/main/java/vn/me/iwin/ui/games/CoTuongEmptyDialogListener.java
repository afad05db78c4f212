/*
 * A dialog click listener that ignores every click; its activity field is stored but never read.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class CoTuongEmptyDialogListener implements DialogInterface.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongEmptyDialogListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}

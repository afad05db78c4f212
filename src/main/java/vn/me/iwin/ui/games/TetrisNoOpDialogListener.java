/*
 * Dialog button handler whose click does nothing; the TetrisBoardActivity it stores is never used.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class TetrisNoOpDialogListener implements DialogInterface.OnClickListener {
	private TetrisBoardActivity activity;

	TetrisNoOpDialogListener(TetrisBoardActivity tetrisBoardActivity) {
		activity = tetrisBoardActivity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
	}
}

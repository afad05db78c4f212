/*
 * Dialog click listener that holds the Caro activity but does nothing when a button is clicked.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class CaroEmptyDialogListener implements DialogInterface.OnClickListener {
	private CaroBoardActivity activity;
	CaroEmptyDialogListener(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}

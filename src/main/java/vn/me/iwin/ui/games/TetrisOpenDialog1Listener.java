/*
 * Click handler that opens dialog 1 on the TetrisBoardActivity it was built with, then dismisses
 * its settingMenu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class TetrisOpenDialog1Listener implements View.OnClickListener {
	private TetrisBoardActivity activity;

	TetrisOpenDialog1Listener(TetrisBoardActivity tetrisBoardActivity) {
		activity = tetrisBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.showDialog(1);
		activity.settingMenu.dismiss();
	}
}

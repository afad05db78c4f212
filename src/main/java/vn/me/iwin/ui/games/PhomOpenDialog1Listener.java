/*
 * Click handler that opens dialog 1 on the PhomBoardActivity it was built with, then dismisses its
 * settingMenu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class PhomOpenDialog1Listener implements View.OnClickListener {
	private PhomBoardActivity activity;

	PhomOpenDialog1Listener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.showDialog(1);
		activity.settingMenu.dismiss();
	}
}

/*
 * Click handler that opens dialog 2 on the PhomBoardActivity it was built with, then dismisses its
 * settingMenu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class PhomOpenDialog2Listener implements View.OnClickListener {
	private PhomBoardActivity activity;

	PhomOpenDialog2Listener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.showDialog(2);
		activity.settingMenu.dismiss();
	}
}

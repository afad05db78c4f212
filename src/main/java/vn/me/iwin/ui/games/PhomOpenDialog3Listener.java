/*
 * Click handler that opens dialog 3 on the PhomBoardActivity it was built with, then dismisses its
 * settingMenu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class PhomOpenDialog3Listener implements View.OnClickListener {
	private PhomBoardActivity activity;

	PhomOpenDialog3Listener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.showDialog(3);
		activity.settingMenu.dismiss();
	}
}

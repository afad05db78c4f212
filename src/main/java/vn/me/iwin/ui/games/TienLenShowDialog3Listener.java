/*
 * Opens dialog 3 of the TienLen board activity, then dismisses its setting menu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class TienLenShowDialog3Listener implements View.OnClickListener {
	private TienLenBoardActivity activity;

	TienLenShowDialog3Listener(final TienLenBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.showDialog(3);
		activity.settingMenu.dismiss();
	}
}

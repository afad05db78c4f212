/*
 * Opens dialog 2 on a click and then closes the activity's settingMenu, in that order.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class TetrisClickListener implements View.OnClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisClickListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.showDialog(2);
		activity.settingMenu.dismiss();
	}
}

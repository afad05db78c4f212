/*
 * Click handler that opens dialog 2 on the CoTuong board and then dismisses that board's settings
 * menu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class CoTuongDialogListener implements View.OnClickListener {
	private CoTuongBoardActivity activity;
	CoTuongDialogListener(CoTuongBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(2);
		activity.settingMenu.dismiss();
	}
}

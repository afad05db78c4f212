/*
 * Click handler that opens dialog 3 on the XiDach board and then dismisses that board's settings
 * menu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class DialogThreeClickListener implements View.OnClickListener {
	private XiDachBoardActivity activity;
	DialogThreeClickListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(3);
		activity.settingMenu.dismiss();
	}
}

/*
 * Click handler that opens dialog 2 on the XiDach board and then dismisses that board's settings
 * menu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class DialogTwoClickListener implements View.OnClickListener {
	private XiDachBoardActivity activity;
	DialogTwoClickListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(2);
		activity.settingMenu.dismiss();
	}
}

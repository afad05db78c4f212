/*
 * Shows the activity's managed dialog with id 2 on click, then dismisses the settings popup menu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class CaroShowDialog2ClickListener implements View.OnClickListener {
	private CaroBoardActivity activity;
	CaroShowDialog2ClickListener(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.showDialog(2);
		activity.settingMenu.dismiss();
	}

}

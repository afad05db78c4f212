/*
 * Shows the activity's managed dialog with id 3 on click, then dismisses the settings popup menu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class CaroShowDialog3ClickListener implements View.OnClickListener {
	private CaroBoardActivity activity;
	CaroShowDialog3ClickListener(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.showDialog(3);
		activity.settingMenu.dismiss();
	}

}

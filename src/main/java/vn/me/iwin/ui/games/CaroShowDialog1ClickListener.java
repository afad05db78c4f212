/*
 * Shows the activity's managed dialog with id 1 on click, then dismisses the settings popup menu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class CaroShowDialog1ClickListener implements View.OnClickListener {
	private CaroBoardActivity activity;
	CaroShowDialog1ClickListener(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.showDialog(1);
		activity.settingMenu.dismiss();
	}

}

/*
 * On click, starts WaitingRoomActivity with a plain intent that carries no action or extras, then
 * dismisses the Caro board's invite popup menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.WaitingRoomActivity;

final class CaroWaitingRoomClickListener implements View.OnClickListener {
	private CaroBoardActivity activity;
	CaroWaitingRoomClickListener(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity,
				WaitingRoomActivity.class);
		activity.startActivity(i);
		activity.inviteMenu.dismiss();
	}

}

/*
 * Click handler that starts WaitingRoomActivity from the PhomBoardActivity with a plain intent,
 * then dismisses the board's invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.WaitingRoomActivity;

final class PhomWaitingRoomListener implements View.OnClickListener {
	private PhomBoardActivity activity;

	PhomWaitingRoomListener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, WaitingRoomActivity.class);
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

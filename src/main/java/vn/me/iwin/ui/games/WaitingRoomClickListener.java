/*
 * Click handler that starts WaitingRoomActivity from the XiDach board with a plain explicit
 * intent, then dismisses the board's invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.WaitingRoomActivity;

final class WaitingRoomClickListener implements View.OnClickListener {
	private XiDachBoardActivity activity;
	WaitingRoomClickListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity,WaitingRoomActivity.class);
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

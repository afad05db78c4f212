/*
 * Starts WaitingRoomActivity with an explicit intent that has no action or extras, then dismisses
 * the invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.WaitingRoomActivity;

final class TienLenWaitingRoomClickListener implements View.OnClickListener {
	private TienLenBoardActivity activity;

	TienLenWaitingRoomClickListener(final TienLenBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(activity, WaitingRoomActivity.class);
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

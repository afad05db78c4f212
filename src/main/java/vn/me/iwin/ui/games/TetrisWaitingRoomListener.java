/*
 * Click handler that starts WaitingRoomActivity from the TetrisBoardActivity with a plain intent,
 * then dismisses the board's invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.WaitingRoomActivity;

final class TetrisWaitingRoomListener implements View.OnClickListener {
	private TetrisBoardActivity activity;

	TetrisWaitingRoomListener(TetrisBoardActivity tetrisBoardActivity) {
		activity = tetrisBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, WaitingRoomActivity.class);
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

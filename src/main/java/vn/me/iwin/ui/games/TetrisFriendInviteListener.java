/*
 * Click handler that starts FriendListActivity from the TetrisBoardActivity with the
 * action_invite_friend_list action, then dismisses the board's invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.FriendListActivity;

final class TetrisFriendInviteListener implements View.OnClickListener {
	private TetrisBoardActivity activity;

	TetrisFriendInviteListener(TetrisBoardActivity tetrisBoardActivity) {
		activity = tetrisBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, FriendListActivity.class);
		intent.setAction("action_invite_friend_list");
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

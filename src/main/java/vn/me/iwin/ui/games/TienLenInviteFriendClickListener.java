/*
 * Opens FriendListActivity with the action action_invite_friend_list, then dismisses the invite
 * menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.FriendListActivity;

final class TienLenInviteFriendClickListener implements View.OnClickListener {
	private TienLenBoardActivity activity;

	TienLenInviteFriendClickListener(final TienLenBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(activity, FriendListActivity.class);
		intent.setAction("action_invite_friend_list");
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

/*
 * Click handler that starts FriendListActivity from the PhomBoardActivity, tagging the intent with
 * the action_invite_friend_list action and no extras, then dismisses the board's invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.FriendListActivity;

final class PhomInviteFriendsListener implements View.OnClickListener {
	private PhomBoardActivity activity;

	PhomInviteFriendsListener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, FriendListActivity.class);
		intent.setAction("action_invite_friend_list");
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

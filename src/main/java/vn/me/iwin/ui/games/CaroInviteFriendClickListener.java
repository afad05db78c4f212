/*
 * On click, starts FriendListActivity from the Caro board with the action
 * "action_invite_friend_list", then dismisses the activity's invite popup menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.FriendListActivity;

final class CaroInviteFriendClickListener implements View.OnClickListener {
	private CaroBoardActivity activity;
	CaroInviteFriendClickListener(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity,
				FriendListActivity.class);
		i.setAction("action_invite_friend_list");
		activity.startActivity(i);
		activity.inviteMenu.dismiss();
	}

}

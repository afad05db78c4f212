/*
 * Click handler that starts FriendListActivity from the XiDach board with the action string
 * action_invite_friend_list, and then dismisses the board's invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.FriendListActivity;

final class FriendListClickListener implements View.OnClickListener {
	private XiDachBoardActivity activity;
	FriendListClickListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity,FriendListActivity.class);
		intent.setAction("action_invite_friend_list");
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

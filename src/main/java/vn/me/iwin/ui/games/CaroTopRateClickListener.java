/*
 * Opens TopRateActivity from the Caro board, passing Session.mode as "extra_id" and the localized
 * title string as "extra_name", then dismisses the invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.ui.TopRateActivity;

final class CaroTopRateClickListener implements View.OnClickListener {
	private CaroBoardActivity activity;
	CaroTopRateClickListener(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity,
				TopRateActivity.class);
		// The intent carries the same "action_invite_friend_list" action string that
		// CaroInviteFriendClickListener sets.
		i.setAction("action_invite_friend_list");
		i.putExtra("extra_id", Session.mode);
		i.putExtra("extra_name",
				activity.getString(R.string.tien_len_strongest_player_title));
		activity.startActivity(i);
		activity.inviteMenu.dismiss();
	}

}

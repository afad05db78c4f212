/*
 * Opens TopRateActivity with the current Session.mode as extra_id and the strongest-player title
 * as extra_name, then dismisses the invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.ui.TopRateActivity;

final class TienLenTopRateClickListener implements View.OnClickListener {
	private TienLenBoardActivity activity;

	TienLenTopRateClickListener(final TienLenBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(activity, TopRateActivity.class);
		// The action string is the same one the friend-list invite listener sets.
		intent.setAction("action_invite_friend_list");
		intent.putExtra("extra_id", Session.mode);
		intent.putExtra("extra_name", activity.getString(R.string.tien_len_strongest_player_title));
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

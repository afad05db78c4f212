/*
 * Click handler that starts TopRateActivity from the XiDach board with the action
 * action_invite_friend_list. It passes Session.mode as extra_id and the strongest-player title
 * string as extra_name, then dismisses the invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.ui.TopRateActivity;

final class TopRateClickListener implements View.OnClickListener {
	private XiDachBoardActivity activity;
	TopRateClickListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity,TopRateActivity.class);
		intent.setAction("action_invite_friend_list");
		intent.putExtra("extra_id",Session.mode);
		intent.putExtra("extra_name",activity.getString(R.string.tien_len_strongest_player_title));
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

/*
 * Starts TopRateActivity from the Tetris board with the current Session.mode as extra_id and the
 * strongest-player title string as extra_name, then dismisses the invite menu.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.ui.TopRateActivity;

final class TetrisTopRateListener implements View.OnClickListener {
	private TetrisBoardActivity activity;

	TetrisTopRateListener(TetrisBoardActivity tetrisBoardActivity) {
		activity = tetrisBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, TopRateActivity.class);
		// The friend-list invite action string is set on this intent as well.
		intent.setAction("action_invite_friend_list");
		intent.putExtra("extra_id", Session.mode);
		intent.putExtra("extra_name", activity.getString(R.string.tien_len_strongest_player_title));
		activity.startActivity(intent);
		activity.inviteMenu.dismiss();
	}
}

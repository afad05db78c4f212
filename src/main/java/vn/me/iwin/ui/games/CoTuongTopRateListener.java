/*
 * A click opens TopRateActivity from the Co Tuong board, passing Session.mode under "extra_id" and
 * a title string under "extra_name", then closes the invite popup.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.ui.TopRateActivity;

final class CoTuongTopRateListener implements View.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongTopRateListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, TopRateActivity.class);
        intent.setAction("action_invite_friend_list");
        // The mode is read when the click happens, not when the listener is built.
        intent.putExtra("extra_id", Session.mode);
        intent.putExtra("extra_name", activity.getString(R.string.tien_len_strongest_player_title));
        activity.startActivity(intent);
        activity.inviteMenu.dismiss();
    }
}

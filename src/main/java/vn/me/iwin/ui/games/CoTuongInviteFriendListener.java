/*
 * A click on the Co Tuong board launches FriendListActivity with the invite action, then closes
 * the board's invite popup, which must already be set.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.FriendListActivity;

final class CoTuongInviteFriendListener implements View.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongInviteFriendListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, FriendListActivity.class);
        intent.setAction("action_invite_friend_list");
        activity.startActivity(intent);
        activity.inviteMenu.dismiss();
    }
}

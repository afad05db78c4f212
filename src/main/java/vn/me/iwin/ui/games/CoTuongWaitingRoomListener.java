/*
 * Launches WaitingRoomActivity with a bare intent when clicked, then closes the Co Tuong invite
 * popup; inviteMenu must be set on the activity by then.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.WaitingRoomActivity;

/**
 * Show waiting room listener.
 */
final class CoTuongWaitingRoomListener implements View.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongWaitingRoomListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, WaitingRoomActivity.class);
        activity.startActivity(intent);
        activity.inviteMenu.dismiss();
    }
}

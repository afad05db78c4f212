/*
 * A click launches WaitingRoomActivity with a plain intent that has no action or extras, then
 * closes the Bai Cao invite popup; the activity's inviteMenu must be set by then.
 */
package vn.me.iwin.ui.games;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.ui.WaitingRoomActivity;

final class BaiCaoWaitingRoomListener implements View.OnClickListener {
    private BaiCaoBoardActivity activity;

    BaiCaoWaitingRoomListener(BaiCaoBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, WaitingRoomActivity.class);
        activity.startActivity(intent);
        activity.inviteMenu.dismiss();
    }
}

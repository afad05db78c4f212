/*
 * Handles picks in the Co Tuong player menu, acting on the player held in replyToUserId; each
 * position maps to one request, and the sub-menu listener offers the same actions without position
 * 0.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class CoTuongMenuItemClickListener implements AdapterView.OnItemClickListener {
    private CoTuongBoardActivity activity;

    CoTuongMenuItemClickListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A replyToUserId of zero or below drops the click, and positions past 3 do nothing.
        if (activity.replyToUserId > 0) {
            switch (position) {
                case 0:
                    GameClient.sendByteIntSecond(activity.gameSession.kind, activity.gameSession.slot, activity.replyToUserId);
                    break;

                case 1:
                    // The loading indicator is shown before the request goes out.
                    activity.showLoading();
                    GameClient.sendIntNoFlush(activity.replyToUserId);
                    break;

                case 2:
                    activity.showDialog(11);
                    break;

                case 3:
                    GameClient.sendIntFlush(activity.replyToUserId);
                    break;
            }
        }
    }
}

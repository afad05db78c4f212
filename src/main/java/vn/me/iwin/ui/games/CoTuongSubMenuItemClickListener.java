/*
 * Handles picks in the shorter Co Tuong player menu; positions 0 to 2 match positions 1 to 3 of
 * CoTuongMenuItemClickListener, and all of them act on replyToUserId.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class CoTuongSubMenuItemClickListener implements AdapterView.OnItemClickListener {
    private CoTuongBoardActivity activity;

    CoTuongSubMenuItemClickListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Clicks are dropped unless replyToUserId is above zero, and positions past 2 do nothing.
        if (activity.replyToUserId > 0) {
            switch (position) {
                case 0:
                    // The loading indicator appears before the request is written.
                    activity.showLoading();
                    GameClient.sendIntNoFlush(activity.replyToUserId);
                    break;

                case 1:
                    activity.showDialog(11);
                    break;

                case 2:
                    GameClient.sendIntFlush(activity.replyToUserId);
                    break;
            }
        }
    }
}

/*
 * Handles picks in the Co Vua player menu, acting on targetPlayerId; its four positions send the
 * same requests as the Co Tuong menu, and CoVuaSubMenuItemClickListener covers positions 1 to 3
 * only.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class CoVuaMenuItemClickListener implements AdapterView.OnItemClickListener {
    private CoVuaBoardActivity activity;

    CoVuaMenuItemClickListener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A targetPlayerId of zero or below drops the click, and positions above 3 do nothing.
        if (activity.targetPlayerId > 0) {
            switch (position) {
                case 0:
                    GameClient.sendByteIntSecond(activity.session.kind, activity.session.slot, activity.targetPlayerId);
                    break;

                case 1:
                    // Loading is shown before the request is written.
                    activity.showLoading();
                    GameClient.sendIntNoFlush(activity.targetPlayerId);
                    break;

                case 2:
                    activity.showDialog(11);
                    break;

                case 3:
                    GameClient.sendIntFlush(activity.targetPlayerId);
                    break;
            }
        }
    }
}

/*
 * Handles picks in the shorter Co Vua player menu; positions 0 to 2 behave as positions 1 to 3 of
 * CoVuaMenuItemClickListener, and all of them act on targetPlayerId.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class CoVuaSubMenuItemClickListener implements AdapterView.OnItemClickListener {
    private CoVuaBoardActivity activity;

    CoVuaSubMenuItemClickListener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A targetPlayerId of zero or below drops the click, and positions past 2 do nothing.
        if (activity.targetPlayerId > 0) {
            switch (position) {
                case 0:
                    // Loading shows before the request is written.
                    activity.showLoading();
                    GameClient.sendIntNoFlush(activity.targetPlayerId);
                    break;

                case 1:
                    activity.showDialog(11);
                    break;

                case 2:
                    GameClient.sendIntFlush(activity.targetPlayerId);
                    break;
            }
        }
    }
}

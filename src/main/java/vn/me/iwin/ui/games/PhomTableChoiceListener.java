/*
 * Maps a pick in the Phom table list to an indexed command for the current gameSession, then
 * closes dialog 3 whatever was picked.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.PhomCommandSender;

final class PhomTableChoiceListener implements AdapterView.OnItemClickListener {
    private PhomBoardActivity activity;

    PhomTableChoiceListener(PhomBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Position 0 sends 4, position 1 sends 3 and position 2 sends 2; any other position sends
        // nothing.
        switch (pos) {
            case 0:
                PhomCommandSender.sendIndexed(activity.gameSession.kind, activity.gameSession.slot, 4);
                break;

            case 1:
                PhomCommandSender.sendIndexed(activity.gameSession.kind, activity.gameSession.slot, 3);
                break;

            case 2:
                PhomCommandSender.sendIndexed(activity.gameSession.kind, activity.gameSession.slot, 2);
                break;
        }
        // This runs for every position, so an unknown pick still closes the dialog.
        activity.dismissDialog(3);
    }
}

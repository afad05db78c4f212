/*
 * Turns a tap on one of the first three rows of the Bai Cao board's menu into one indexed network
 * command for the activity's current session.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameNetwork;

// Referenced classes of package vn.me.iwin.ui.games:
//            BaiCaoBoardActivity

final class BaiCaoMenuItemListener
    implements android.widget.AdapterView.OnItemClickListener
{

    private BaiCaoBoardActivity activity;

    BaiCaoMenuItemListener(BaiCaoBoardActivity baicaoboardactivity)
    {
        activity = baicaoboardactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Position 0 sends code 4, position 1 sends 3 and position 2 sends 2, each with the
        // session's kind and slot read at tap time; any other position sends nothing.
        switch(i)
        {
        case 0: // '\0'
            GameNetwork.sendIndexed(activity.session.kind, activity.session.slot, 4);
            break;

        case 1: // '\001'
            GameNetwork.sendIndexed(activity.session.kind, activity.session.slot, 3);
            break;

        case 2: // '\002'
            GameNetwork.sendIndexed(activity.session.kind, activity.session.slot, 2);
            break;
        }
    }
}

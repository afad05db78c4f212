package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    private CaroBoardActivity activity;

    CaroItemClickListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    /**
     * Does nothing until replyTargetId is positive. Positions 0 to 2 map to actions, and any other
     * position is ignored.
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(activity.replyTargetId > 0)
        {
            switch(i)
            {
            case 0: // '\0'
                // The loading indicator is shown before the request goes out; this position sends
                // without flushing.
                activity.showLoading();
                GameClient.sendIntNoFlush(activity.replyTargetId);
                break;

            case 1: // '\001'
                activity.showDialog(11);
                break;

            case 2: // '\002'
                GameClient.sendIntFlush(activity.replyTargetId);
                break;
            }
        }
    }
}

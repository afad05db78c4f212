/*
 * Maps taps on the Caro board's menu to commands aimed at the player in replyTargetId, reading the
 * target and the cart from the activity at tap time. Nothing happens while replyTargetId is zero
 * or negative, so the activity has to set it before the menu acts.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroMenuItemListener
    implements android.widget.AdapterView.OnItemClickListener
{

    private CaroBoardActivity activity;

    CaroMenuItemListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    /**
     * Does nothing until replyTargetId is positive. Positions 1 to 3 repeat CaroItemClickListener's 0 to
     * 2, and position 0 adds one extra command.
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(activity.replyTargetId > 0)
        {
            switch(i)
            {
            case 0: // '\0'
                // Only this case also sends the cart's kind and slot along with the target id.
                GameClient.sendByteIntSecond(activity.cart.kind, activity.cart.slot, activity.replyTargetId);
                break;

            case 1: // '\001'
                // The loading indicator is shown before the request goes out.
                activity.showLoading();
                GameClient.sendIntNoFlush(activity.replyTargetId);
                break;

            case 2: // '\002'
                activity.showDialog(11);
                break;

            case 3: // '\003'
                GameClient.sendIntFlush(activity.replyTargetId);
                break;

            default:
                break;
            }
        }
    }
}

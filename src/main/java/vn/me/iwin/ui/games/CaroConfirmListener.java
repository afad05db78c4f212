/*
 * On any button of its dialog, sends the paired flush command for the Caro cart's current kind and
 * slot; the index of the pressed button is ignored.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.CaroCommandSender;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    private CaroBoardActivity activity;

    CaroConfirmListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CaroCommandSender.sendPairFlush(activity.cart.kind, activity.cart.slot);
    }
}

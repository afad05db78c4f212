/*
 * On any button of its dialog, sends CaroCommandSender's true-flag command for the Caro cart's
 * current kind and slot, which it reads from the activity at click time.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.CaroCommandSender;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroUnlockListener
    implements android.content.DialogInterface.OnClickListener
{

    private CaroBoardActivity activity;

    CaroUnlockListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CaroCommandSender.sendTrueFlag(activity.cart.kind, activity.cart.slot);
    }
}

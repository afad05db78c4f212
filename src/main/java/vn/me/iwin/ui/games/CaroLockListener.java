/*
 * Sends a boolean-flag command with false for the Caro cart's kind and slot on any button of its
 * dialog; CaroSettingListener sends the same command with true.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.CaroCommandSender;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroLockListener
    implements android.content.DialogInterface.OnClickListener
{

    private CaroBoardActivity activity;

    CaroLockListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CaroCommandSender.sendBooleanFlag(activity.cart.kind, activity.cart.slot, false);
    }
}

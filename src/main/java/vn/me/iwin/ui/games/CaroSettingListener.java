/*
 * On any button of its dialog, sends the boolean-flag command with true for the Caro cart's kind
 * and slot; CaroLockListener sends false through the same call.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.CaroCommandSender;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroSettingListener
    implements android.content.DialogInterface.OnClickListener
{

    private CaroBoardActivity activity;

    CaroSettingListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CaroCommandSender.sendBooleanFlag(activity.cart.kind, activity.cart.slot, true);
    }
}

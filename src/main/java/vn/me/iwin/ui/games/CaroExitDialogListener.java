/*
 * Calls the Caro activity's sendChat whenever any button of the dialog it is attached to is
 * pressed, whichever button it is.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroExitDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    private CaroBoardActivity activity;

    CaroExitDialogListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.sendChat();
    }
}

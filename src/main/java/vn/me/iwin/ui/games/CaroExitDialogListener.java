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

    /**
     * Leaves the room on any button; the index is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.leaveRoom();
    }
}

/*
 * Calls the Co Tuong activity's sendChat on any button of the dialog it is attached to; the button
 * index is not examined.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

// Referenced classes of package vn.me.iwin.ui.games:
//            CoTuongBoardActivity

final class CoTuongExitDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    private CoTuongBoardActivity activity;

    CoTuongExitDialogListener(CoTuongBoardActivity coboardactivity)
    {
        activity = coboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.sendChat();
    }
}

/*
 * On any dialog button, leaves the current room and then opens the board list, in that order,
 * through the Co Tuong activity.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

// Referenced classes of package vn.me.iwin.ui.games:
//            CoTuongBoardActivity

final class CoTuongRematchListener
    implements android.content.DialogInterface.OnClickListener
{

    private CoTuongBoardActivity activity;

    CoTuongRematchListener(CoTuongBoardActivity coboardactivity)
    {
        activity = coboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.leaveRoom();
        activity.openBoardList();
    }
}

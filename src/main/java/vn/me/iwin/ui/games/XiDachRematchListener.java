/*
 * On any dialog button, calls leaveBoard and then goToRoomList on the Xi Dach activity, so the
 * board is left before the room list opens.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

// Referenced classes of package vn.me.iwin.ui.games:
//            XiDachBoardActivity

final class XiDachRematchListener
    implements android.content.DialogInterface.OnClickListener
{

    private XiDachBoardActivity activity;

    XiDachRematchListener(XiDachBoardActivity xidachboardactivity)
    {
        activity = xidachboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.leaveBoard();
        activity.goToRoomList();
    }
}

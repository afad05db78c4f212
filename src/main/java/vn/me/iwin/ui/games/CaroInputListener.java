/*
 * Passes the current text of the Caro reply field to sendReply when a dialog button is pressed;
 * the text is read at click time, not when the dialog opened.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroInputListener
    implements android.content.DialogInterface.OnClickListener
{

    private CaroBoardActivity activity;

    CaroInputListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.sendReply(activity.replyInput.getText().toString());
    }
}

/*
 * Sends the text of the reply field through the Caro activity when the keyboard reports Done or an
 * unspecified action.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.widget.TextView;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroEditorListener
    implements android.widget.TextView.OnEditorActionListener
{

    private CaroBoardActivity activity;

    CaroEditorListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Returning false, even after sending, lets the default editor action run as well.
        if(i == 6 || i == 0)
        {
            activity.sendReply(activity.replyInput.getText().toString());
        }
        return false;
    }
}

/*
 * Sends chat through the Co Tuong activity on the Done or Send editor action and consumes it;
 * unlike CoTuongEnterKeyListener it ignores the unspecified action 0.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.widget.TextView;

// Referenced classes of package vn.me.iwin.ui.games:
//            CoTuongBoardActivity

final class CoTuongEnterListener
    implements android.widget.TextView.OnEditorActionListener
{

    private CoTuongBoardActivity activity;

    CoTuongEnterListener(CoTuongBoardActivity coboardactivity)
    {
        activity = coboardactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // Any other action returns false and is left to the default handling.
        if(i != 6 && i != 4)
        {
            flag = false;
        } else
        {
            activity.sendChat();
            flag = true;
        }
        return flag;
    }
}

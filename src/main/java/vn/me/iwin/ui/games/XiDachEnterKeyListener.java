/*
 * Sends chat through the Xi Dach activity when the editor reports Done (6) or Send (4), and
 * consumes that action.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.widget.TextView;

// Referenced classes of package vn.me.iwin.ui.games:
//            XiDachBoardActivity

final class XiDachEnterKeyListener
    implements android.widget.TextView.OnEditorActionListener
{

    private XiDachBoardActivity activity;

    XiDachEnterKeyListener(XiDachBoardActivity xidachboardactivity)
    {
        activity = xidachboardactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // Other actions, including the unspecified action 0, return false and fall through to the
        // default handling.
        if(i == 6 || i == 4)
        {
            activity.sendChat();
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}

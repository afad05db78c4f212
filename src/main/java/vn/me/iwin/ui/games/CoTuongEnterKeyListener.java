/*
 * Sends chat through the Co Tuong activity when the editor action is unspecified, Done or Send.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.widget.TextView;

// Referenced classes of package vn.me.iwin.ui.games:
//            CoTuongBoardActivity

final class CoTuongEnterKeyListener
    implements android.widget.TextView.OnEditorActionListener
{

    private CoTuongBoardActivity activity;

    CoTuongEnterKeyListener(CoTuongBoardActivity coboardactivity)
    {
        activity = coboardactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // 0, 6 and 4 are EditorInfo's IME_ACTION_UNSPECIFIED, IME_ACTION_DONE and IME_ACTION_SEND;
        // returning true consumes them so the default handling is skipped, while other actions
        // pass through.
        if(i == 0 || i == 6 || i == 4)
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

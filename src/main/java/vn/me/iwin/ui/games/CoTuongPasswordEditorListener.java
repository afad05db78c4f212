/*
 * On Done or an unspecified editor action, applies the typed bet amount through the activity's
 * static applyBetMoney and closes dialog 1.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.widget.TextView;

// Referenced classes of package vn.me.iwin.ui.games:
//            CoTuongBoardActivity

final class CoTuongPasswordEditorListener
    implements android.widget.TextView.OnEditorActionListener
{

    private CoTuongBoardActivity activity;

    CoTuongPasswordEditorListener(CoTuongBoardActivity coboardactivity)
    {
        activity = coboardactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        if(i == 6 || i == 0)
        {
            CoTuongBoardActivity.applyBetMoney(activity, activity.moneyInput.getText().toString());
            activity.dismissDialog(1);
        }
        // Returning false leaves the action unconsumed, so the default editor handling still
        // follows.
        return false;
    }
}

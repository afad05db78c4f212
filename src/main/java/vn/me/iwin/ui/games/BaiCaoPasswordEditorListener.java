/*
 * Applies the bet amount typed in the activity's money field when the keyboard's action key is
 * pressed, then closes dialog 1.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.widget.TextView;

// Referenced classes of package vn.me.iwin.ui.games:
//            BaiCaoBoardActivity

final class BaiCaoPasswordEditorListener
    implements android.widget.TextView.OnEditorActionListener
{

    private BaiCaoBoardActivity activity;

    BaiCaoPasswordEditorListener(BaiCaoBoardActivity baicaoboardactivity)
    {
        activity = baicaoboardactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 6 is EditorInfo.IME_ACTION_DONE and 0 is IME_ACTION_UNSPECIFIED; returning false leaves
        // the action unconsumed, so the platform's default handling still runs.
        if(i == 6 || i == 0)
        {
            activity.setBetMoney(activity.moneyInput.getText().toString());
            activity.dismissDialog(1);
        }
        return false;
    }
}

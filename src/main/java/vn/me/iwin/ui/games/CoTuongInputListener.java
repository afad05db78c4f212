/*
 * Reads the money field when a dialog button is pressed and hands the text to the activity's
 * static applyBetMoney, which CoTuongPasswordEditorListener also calls on the keyboard's action
 * key.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

// Referenced classes of package vn.me.iwin.ui.games:
//            CoTuongBoardActivity

final class CoTuongInputListener
    implements android.content.DialogInterface.OnClickListener
{

    private CoTuongBoardActivity activity;

    CoTuongInputListener(CoTuongBoardActivity coboardactivity)
    {
        activity = coboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CoTuongBoardActivity.applyBetMoney(activity, activity.moneyInput.getText().toString());
    }
}

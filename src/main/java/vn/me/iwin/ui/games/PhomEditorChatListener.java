/*
 * On the done action or a hardware enter key, applies the money field's text as the Phom bet
 * through applyBetMoney, then closes dialog 1.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PhomEditorChatListener implements TextView.OnEditorActionListener {
    private PhomBoardActivity activity;

    PhomEditorChatListener(PhomBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
        if (keyCode == EditorInfo.IME_ACTION_DONE || keyCode == EditorInfo.IME_NULL) {
            PhomBoardActivity.applyBetMoney(activity, activity.moneyInput.getText().toString());
            activity.dismissDialog(1);
        }
        // Returning false leaves the action unconsumed, so default handling still runs.
        return false;
    }
}

/*
 * Sends Phom chat from the keyboard: the done and send actions call the activity's sendChat and
 * report the action as consumed.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PhomEditorActionListener implements TextView.OnEditorActionListener {
    private PhomBoardActivity activity;

    PhomEditorActionListener(PhomBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // keyCode holds the editor action id; IME_NULL, the hardware enter key, is not handled
        // here, unlike in PhomEditorSubmitListener.
        switch (keyCode) {
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_SEND:
                activity.sendChat();
                handled = true;
        }
        return handled;
    }
}

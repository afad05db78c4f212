/*
 * Works like PhomEditorActionListener but also reacts to IME_NULL, so the hardware enter key, as
 * well as done and send, calls sendChat.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PhomEditorSubmitListener implements TextView.OnEditorActionListener {
    private PhomBoardActivity activity;

    PhomEditorSubmitListener(PhomBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case EditorInfo.IME_NULL:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_SEND:
                activity.sendChat();
                // Only these three ids return true, which consumes the action.
                handled = true;
        }
        return handled;
    }
}

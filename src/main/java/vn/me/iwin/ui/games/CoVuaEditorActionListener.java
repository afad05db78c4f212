/*
 * Submits the Co Vua reply field: on the done action or a hardware enter key, its text goes to the
 * activity's onReplySent.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CoVuaEditorActionListener implements TextView.OnEditorActionListener {
    private CoVuaBoardActivity activity;

    CoVuaEditorActionListener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            activity.onReplySent(activity.replyInput.getText().toString());
        }
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }
}

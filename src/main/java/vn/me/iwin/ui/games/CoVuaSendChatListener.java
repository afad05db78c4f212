/*
 * Any dialog button passes the reply field's current text to onReplySent, the same path
 * CoVuaEditorActionListener takes for the done action.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class CoVuaSendChatListener implements DialogInterface.OnClickListener {
    private CoVuaBoardActivity activity;

    CoVuaSendChatListener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onReplySent(activity.replyInput.getText().toString());
    }
}

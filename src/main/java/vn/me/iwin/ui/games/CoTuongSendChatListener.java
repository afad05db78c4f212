/*
 * Any dialog button passes the reply field's text, even when empty, to the activity's sendReply,
 * the same call the editor action listener makes.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

/**
 * Send chat message listener.
 */
final class CoTuongSendChatListener implements DialogInterface.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongSendChatListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.sendReply(activity.replyInput.getText().toString());
    }
}

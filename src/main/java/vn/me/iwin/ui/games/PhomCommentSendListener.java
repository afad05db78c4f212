/*
 * Sends the feedback field's text from the Phom board when its dialog button is pressed, and shows
 * a toast saying whether it went out.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

final class PhomCommentSendListener implements DialogInterface.OnClickListener {
    private PhomBoardActivity activity;

    PhomCommentSendListener(PhomBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String s = activity.feedbackInput.getText().toString();
        // Empty text sends nothing and skips the dismissDialog call.
        if (s.length() > 0) {
            GameClient.sendIntString(5, s);
            Toast.makeText(activity, R.string.dash_board_toast_comment_sent, Toast.LENGTH_SHORT).show();
            // dismissDialog needs dialog 6 to have been shown through showDialog, or Android
            // throws.
            activity.dismissDialog(6);
        } else {
            Toast.makeText(activity, R.string.dash_board_toast_comment_not_sent, Toast.LENGTH_SHORT).show();
        }
    }
}

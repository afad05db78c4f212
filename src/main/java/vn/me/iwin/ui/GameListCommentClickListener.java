/*
 * Sends the comment box text to the server with command 5 and closes dialog 1, but only when the
 * text is non-empty. An empty box shows the not-sent toast and leaves the dialog open.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

final class GameListCommentClickListener implements DialogInterface.OnClickListener {

    private GameListActivity activity;

    GameListCommentClickListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String comment = activity.commentInput.getText().toString();
        if (comment.length() > 0) {
            GameClient.sendIntString(5, comment);
            Toast.makeText(activity, R.string.dash_board_toast_comment_sent, Toast.LENGTH_SHORT).show();
            activity.dismissDialog(1);
        } else {
            Toast.makeText(activity, R.string.dash_board_toast_comment_not_sent, Toast.LENGTH_SHORT).show();
        }
    }

}

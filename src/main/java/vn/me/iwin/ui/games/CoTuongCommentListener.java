/*
 * Sends the text of the feedback field as a message with code 5 and closes dialog 6 when the text
 * is non-empty; empty text leaves the dialog open and shows a not-sent toast instead.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

// Referenced classes of package vn.me.iwin.ui.games:
//            CoTuongBoardActivity

final class CoTuongCommentListener
    implements android.content.DialogInterface.OnClickListener
{

    private CoTuongBoardActivity activity;

    CoTuongCommentListener(CoTuongBoardActivity coboardactivity)
    {
        activity = coboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = activity.feedbackInput.getText().toString();
        // Only the length is checked, so text made only of spaces still counts as non-empty and is
        // sent.
        if(s.length() > 0)
        {
            GameClient.sendIntString(5, s);
            Toast.makeText(activity, R.string.dash_board_toast_comment_sent, Toast.LENGTH_SHORT).show();
            activity.dismissDialog(6);
        } else
        {
            Toast.makeText(activity, R.string.dash_board_toast_comment_not_sent, Toast.LENGTH_SHORT).show();
        }
    }
}

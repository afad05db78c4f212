/*
 * Sends the password field's text with the game session's kind and slot when a dialog button is
 * pressed, then shows the pass-set toast.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

// Referenced classes of package vn.me.iwin.ui.games:
//            CoTuongBoardActivity

final class CoTuongPasswordListener
    implements android.content.DialogInterface.OnClickListener
{

    private CoTuongBoardActivity activity;

    CoTuongPasswordListener(CoTuongBoardActivity coboardactivity)
    {
        activity = coboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = activity.passwordInput.getText().toString();
        // The text goes out as typed, empty text included, and the toast is shown right after the
        // call rather than after any server reply.
        GameClient.sendByteByteString(activity.gameSession.kind, activity.gameSession.slot, s);
        Toast.makeText(activity.getBaseContext(), R.string.tien_len_setting_pass_succeed, Toast.LENGTH_SHORT).show();
    }
}

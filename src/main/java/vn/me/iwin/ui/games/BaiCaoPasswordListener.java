/*
 * Sends the text in the activity's password field to the server for the current session when a
 * dialog button is pressed, then shows a confirmation toast.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

// Referenced classes of package vn.me.iwin.ui.games:
//            BaiCaoBoardActivity

final class BaiCaoPasswordListener
    implements android.content.DialogInterface.OnClickListener
{

    private BaiCaoBoardActivity activity;

    BaiCaoPasswordListener(BaiCaoBoardActivity baicaoboardactivity)
    {
        activity = baicaoboardactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = activity.passwordInput.getText().toString();
        // Empty text is sent as well; the toast appears right after the call, without waiting for
        // any reply.
        GameClient.sendByteByteString(activity.session.kind, activity.session.slot, s);
        Toast.makeText(activity.getBaseContext(), R.string.tien_len_setting_pass_succeed, Toast.LENGTH_SHORT).show();
    }
}

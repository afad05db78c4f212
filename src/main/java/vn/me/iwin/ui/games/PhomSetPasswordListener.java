/*
 * Any dialog button sends the password field's text, empty or not, with the Phom gameSession's
 * kind and slot, then shows the success toast.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

final class PhomSetPasswordListener implements DialogInterface.OnClickListener {
    private PhomBoardActivity activity;

    PhomSetPasswordListener(PhomBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String newPass = activity.passwordInput.getText().toString();
        GameClient.sendByteByteString(activity.gameSession.kind, activity.gameSession.slot, newPass);
        // The toast is shown unconditionally right after the send call, using the base context.
        Toast.makeText(activity.getBaseContext(), R.string.tien_len_setting_pass_succeed, Toast.LENGTH_SHORT).show();
    }
}

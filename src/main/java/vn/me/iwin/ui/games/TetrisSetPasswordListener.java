/*
 * Any dialog button sends the password field's text, empty or not, with the Tetris room's kind and
 * slot, using the same GameClient call as the Phom board.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

/**
 * Set new password listener.
 */
final class TetrisSetPasswordListener implements DialogInterface.OnClickListener {
    private TetrisBoardActivity activity;

    TetrisSetPasswordListener(TetrisBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String newPass = activity.passwordInput.getText().toString();
        GameClient.sendByteByteString(activity.room.kind, activity.room.slot, newPass);
        // The success toast is shown unconditionally right after sending, through the base
        // context.
        Toast.makeText(activity.getBaseContext(), R.string.tien_len_setting_pass_succeed, Toast.LENGTH_SHORT).show();
    }
}

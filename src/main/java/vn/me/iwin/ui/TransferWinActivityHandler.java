/*
 * Ends a transfer when message 17 arrives. It closes the progress dialog, sets the player's coins
 * from the result's timestamp field, shows the result's token text as a toast when non-empty, and
 * finishes the activity.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import vn.me.iwin.app.Session;
import vn.me.iwin.model.Token;

final class TransferWinActivityHandler extends Handler {

    private TransferWinActivity activity;

    TransferWinActivityHandler(TransferWinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 17: {
            activity.progressDialog.dismiss();
            Token result = (Token) msg.obj;
            Session.player.setCoins(result.timestamp);
            if (!TextUtils.isEmpty(result.token))
                Toast.makeText(activity.getBaseContext(), result.token, Toast.LENGTH_SHORT).show();
            activity.finish();
            break;
        }
        }
    }

}

/*
 * Saves the dialog text as the session account's address, shows it on the profile, sends the whole
 * account info to the server and closes dialog 4. The session copy changes before the send, so the
 * sent record carries the new address.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;

final class ProfileFieldClickListener implements DialogInterface.OnClickListener {

    private final EditText input;
    private ProfileActivity activity;

    ProfileFieldClickListener(ProfileActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        Session.player.accountInfo.address = value;
        activity.addressView.setText(value);
        GameClient.sendAccountInfo(Session.player.accountInfo);
        activity.dismissDialog(4);
    }

}

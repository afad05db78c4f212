/*
 * Stores the dialog text as the account status, shows it as formatted text, sends the account and
 * closes dialog 8.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.util.TextFormatter;

final class ProfileStatusClickListener implements DialogInterface.OnClickListener {

    private final EditText input;
    private ProfileActivity activity;

    ProfileStatusClickListener(ProfileActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        Session.player.accountInfo.status = value;
        // An empty status is stored and sent as empty. The view shows the default status text
        // instead, so the field is never blank on screen.
        if (value.length() > 0) {
            activity.statusView.setText(TextFormatter.toSpannable(value));
        } else {
            String defaultStatus = activity.getResources().getString(R.string.user_profile_default_status);
            activity.statusView.setText(TextFormatter.toSpannable(defaultStatus));
        }
        GameClient.sendAccountInfo(Session.player.accountInfo);
        activity.dismissDialog(8);
    }

}

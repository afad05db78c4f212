/*
 * Sets the account gender from the tapped list row, shows its text, sends the account info and
 * closes dialog 6.
 */
package vn.me.iwin.ui;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;

final class ProfileOptionClickListener implements AdapterView.OnItemClickListener {

    private ProfileActivity activity;

    ProfileOptionClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 stores gender 1, row 1 stores 2 and row 2 stores 0. Any other row keeps the old
        // value, but the account is still sent and the dialog closed.
        switch (position) {
        case 0: {
            Session.player.accountInfo.gender = 1;
            break;
        }
        case 1: {
            Session.player.accountInfo.gender = 2;
            break;
        }
        case 2: {
            Session.player.accountInfo.gender = 0;
            break;
        }
        }
        activity.genderView.setText(ProfileActivity.genderTextOf(activity, Session.player.accountInfo.gender));
        GameClient.sendAccountInfo(Session.player.accountInfo);
        activity.dismissDialog(6);
    }

}

/*
 * Refreshes the profile screen from server messages. What 40 with arg1 1 reloads the profile if
 * account info exists. What 78 reloads the province names and the shown location.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;

import vn.me.iwin.app.NameTable;
import vn.me.iwin.app.Session;

final class ProfileActivityHandler extends Handler {

    private ProfileActivity activity;

    ProfileActivityHandler(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 40: {
            switch (msg.arg1) {
            case 1:
                if (Session.player.accountInfo != null) {
                    activity.refreshProfile();
                    break;
                }
            }
            break;
        }
        case 78: {
            activity.provinceNames = NameTable.allNames();
            // Session.player.accountInfo must be set here, because its provinceCode is read
            // without a check.
            activity.locationView.setText(NameTable.nameOf(Session.player.accountInfo.provinceCode));
            // When locationPending is set, the list just loaded opens in dialog 7, the dialog that
            // ProfileRegionItemClickListener closes. The flag is then cleared, so later 78
            // messages only refresh the text.
            if (activity.locationPending) {
                activity.showDialog(7);
                ProfileActivity.clearLocationPending(activity);
                activity.hideLoading();
            }
            break;
        }
        }
    }

}

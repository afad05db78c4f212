/*
 * Turns a tapped province name into its code by a linear search of NameTable.entries. It then
 * stores the code in the account, shows the name, sends the account and closes dialog 7.
 */
package vn.me.iwin.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

import vn.me.iwin.app.NameTable;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.AccountInfo;
import vn.me.iwin.model.CommandName;
import vn.me.iwin.net.GameClient;

final class ProfileRegionItemClickListener implements AdapterView.OnItemClickListener {

    private ProfileActivity activity;

    ProfileRegionItemClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String region = activity.provinceNames[position];
        AccountInfo account = Session.player.accountInfo;
        Iterator<CommandName> iterator = NameTable.entries.iterator();
        int code = -1;
        // The first entry whose name equals the tapped one wins. With no match, code stays -1.
        while (iterator.hasNext()) {
            CommandName entry = iterator.next();
            if (region.equals(entry.name)) {
                code = entry.code;
                break;
            }
        }
        // The cast keeps only the low byte, so codes above 127 wrap; for example, 200 becomes -56.
        account.provinceCode = (byte) code;
        activity.locationView.setText(activity.provinceNames[position]);
        GameClient.sendAccountInfo(Session.player.accountInfo);
        activity.dismissDialog(7);
    }

}

/*
 * Any dialog button sends a true flag through sendBooleanFlagAlt for the Co Vua session's kind and
 * slot, mirroring the false confirm listener.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.CoVuaCommandSender;

final class CoVuaConfirmTrueListener implements DialogInterface.OnClickListener {
    private CoVuaBoardActivity activity;

    CoVuaConfirmTrueListener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CoVuaCommandSender.sendBooleanFlagAlt(activity.session.kind, activity.session.slot, true);
    }
}

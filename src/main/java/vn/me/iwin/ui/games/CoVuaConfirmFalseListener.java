/*
 * Any dialog button sends a false flag through sendBooleanFlagAlt for the Co Vua session's kind
 * and slot; CoVuaConfirmTrueListener does the same with true.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.CoVuaCommandSender;

final class CoVuaConfirmFalseListener implements DialogInterface.OnClickListener {
    private CoVuaBoardActivity activity;

    CoVuaConfirmFalseListener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CoVuaCommandSender.sendBooleanFlagAlt(activity.session.kind, activity.session.slot, false);
    }
}

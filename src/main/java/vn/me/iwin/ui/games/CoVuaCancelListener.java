/*
 * Any button on its dialog calls sendTrueFlagAlt with the Co Vua session's kind and slot, which
 * are read from activity.session at click time.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.CoVuaCommandSender;

final class CoVuaCancelListener implements DialogInterface.OnClickListener {
    private CoVuaBoardActivity activity;

    CoVuaCancelListener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CoVuaCommandSender.sendTrueFlagAlt(activity.session.kind, activity.session.slot);
    }
}

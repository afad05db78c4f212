/*
 * A click asks the Co Vua activity to show its dialog with id 1, then closes the setting popup.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class CoVuaShowDialog1Listener implements View.OnClickListener {
    private CoVuaBoardActivity activity;

    CoVuaShowDialog1Listener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(1);
        activity.settingMenu.dismiss();
    }
}

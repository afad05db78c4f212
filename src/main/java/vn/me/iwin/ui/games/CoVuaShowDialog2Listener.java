/*
 * Works like the id 1 listener but shows dialog id 2, then closes the Co Vua setting popup.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class CoVuaShowDialog2Listener implements View.OnClickListener {
    private CoVuaBoardActivity activity;

    CoVuaShowDialog2Listener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(2);
        activity.settingMenu.dismiss();
    }
}

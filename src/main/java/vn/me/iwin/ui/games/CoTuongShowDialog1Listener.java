/*
 * A click asks the Co Tuong activity to show its dialog with id 1, then closes the setting popup
 * menu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class CoTuongShowDialog1Listener implements View.OnClickListener {
    private CoTuongBoardActivity activity;

    CoTuongShowDialog1Listener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(1);
        activity.settingMenu.dismiss();
    }
}

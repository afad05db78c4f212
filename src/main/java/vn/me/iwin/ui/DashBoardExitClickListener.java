/*
 * Handles a button of the exit dialog, whichever index was pressed: it finishes the dashboard
 * activity and then resets the shared SocketClient instance.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

import vn.me.iwin.net2.SocketClient;

final class DashBoardExitClickListener implements DialogInterface.OnClickListener {

    private DashBoardActivity activity;

    DashBoardExitClickListener(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        SocketClient.getInstance().reset();
    }

}

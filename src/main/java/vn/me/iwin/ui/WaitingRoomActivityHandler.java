/*
 * Drives the waiting room list. Message 11 closes the screen. Message 78 carries a list of
 * profiles that replaces the activity's items and is shown through WaitingRoomAdapter.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.Profile;

final class WaitingRoomActivityHandler extends Handler {

    private WaitingRoomActivity activity;

    WaitingRoomActivityHandler(WaitingRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 11: {
            activity.finish();
            break;
        }
        case 78: {
            ArrayList<Profile> received = (ArrayList<Profile>) msg.obj;
            // A null or empty list only shows a toast. The current items and adapter stay as they
            // are, and the progress dialog is not dismissed.
            if (received == null || received.size() == 0) {
                Toast.makeText(activity.getBaseContext(), activity.getString(R.string.tien_len_no_waiting_room_data),
                    Toast.LENGTH_SHORT).show();
                break;
            }
            // Must happen before the adapter is set, because the adapter reads activity.items on
            // each call.
            activity.items = received;
            // The adapter is built, and progress dismissed, only on the first non-empty list.
            // Later messages swap activity.items and set the adapter again so the list
            // re-queries it.
            if (activity.adapter == null) {
                activity.progressDialog.dismiss();
                activity.adapter = new WaitingRoomAdapter(activity, activity);
                activity.setListAdapter(activity.adapter);
            } else {
                activity.setListAdapter(activity.adapter);
            }
            break;
        }
        }
    }

}

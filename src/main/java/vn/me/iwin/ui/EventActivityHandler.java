/*
 * Shows event text when a message with what 72 and arg1 6 arrives. Its obj string fills the
 * event_detail view, and a null obj shows the no-events text instead. All other messages are
 * ignored.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import vn.me.iwin.R;

final class EventActivityHandler extends Handler {

    private EventActivity activity;

    EventActivityHandler(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 72: {
            switch (msg.arg1) {
            case 6: {
                TextView text = (TextView) activity.findViewById(R.id.event_detail);
                if (msg.obj != null) {
                    text.setText((String) msg.obj);
                } else {
                    text.setText(R.string.event_screen_no_events);
                }
                break;
            }
            }
            break;
        }
        }
    }

}

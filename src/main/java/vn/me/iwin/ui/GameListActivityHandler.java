/*
 * Reacts to messages for the game list. A reply that names the game the user picked opens the room
 * list, and a string message opens the SMS composer. Messages 45, 61 and 72 all end with loading
 * hidden.
 */
package vn.me.iwin.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import vn.me.iwin.app.Session;

final class GameListActivityHandler extends Handler {

    private GameListActivity activity;

    GameListActivityHandler(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cases that break reach hideLoading at the end, while cases that return skip it.
        switch (msg.what) {
        case 45:
            break;
        case 61: {
            activity.hideLoading();
            // arg1 is compared with the gameCode that GameListItemClickListener stored. A reply
            // for any other game only hides loading.
            if (msg.arg1 == activity.gameCode) {
                Session.mode = activity.gameCode;
                Intent intent = new Intent(activity, RoomListActivity.class);
                intent.putExtra("extra_game_id", activity.gameCode);
                activity.startActivity(intent);
            }
            return;
        }
        case 72: {
            if (msg.arg1 == 1) {
                // obj must be a String. It becomes the body of the composer that the ACTION_VIEW
                // intent opens with the SMS mime type. Any other arg1 only hides loading.
                String phoneNumber = (String) msg.obj;
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", phoneNumber);
                sendIntent.setType("vnd.android-dir/mms-sms");
                activity.startActivity(sendIntent);
                break;
            }
            break;
        }
        default:
            return;
        }
        activity.hideLoading();
    }

}

/*
 * Receives messages keyed by what and forwards each to the matching Co Tuong activity callback,
 * unpacking arg1, arg2 and obj in the form that callback takes. The -2 message drives a countdown
 * that reposts itself every second, updating the ready button text and the timer bar of whichever
 * player has the turn. Several cases hide the loading indicator first, and some show toasts built
 * from the payload or a string resource. Codes not listed are ignored.
 */
package vn.me.iwin.ui.games;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.ResultPacket;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.util.AppUtils;

// Referenced classes of package vn.me.iwin.ui.games:
//            CoTuongBoardActivity

final class CoTuongMessageHandler extends Handler
{

    private CoTuongBoardActivity activity;

    CoTuongMessageHandler(CoTuongBoardActivity coboardactivity)
    {
        activity = coboardactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case -2:
            // countdown tick, rescheduled every second while the game runs
            if(activity.remainingSeconds > 0 && activity.isPlaying && !activity.isPaused)
            {
                activity.timerHandler.sendMessageDelayed(activity.timerHandler.obtainMessage(-2), 1000L);
                activity.remainingSeconds = activity.remainingSeconds - 1;
                activity.readyButton.setText(AppUtils.formatCountdown(activity.remainingSeconds * 1000));
                if(activity.currentTurn == Session.player.id)
                {
                    // Progress is the remaining milliseconds as a percent of 180000, so 90 seconds
                    // left gives 90000 / 180000 * 100 = 50.
                    activity.player0Timer.setProgress((int)(((float)activity.remainingSeconds * 1000F) / 180000F * 100F));
                } else
                {
                    // Used whenever the turn belongs to anyone other than the local player.
                    activity.player2Timer.setProgress((int)(((float)activity.remainingSeconds * 1000F) / 180000F * 100F));
                }
            }
            break;

        case 9:
            // Casting arg1 and arg2 to byte keeps only their low 8 bits, so 200 arrives as -56.
            activity.onChatReceived((byte)message.arg1, (byte)message.arg2, (SaveSlot)message.obj);
            break;

        case 10:
            activity.hideLoading();
            String s1 = (String)message.obj;
            Toast.makeText(activity.getBaseContext(), s1, Toast.LENGTH_SHORT).show();
            break;

        case 11:
            activity.onKicked((byte)message.arg1, (byte)message.arg2, ((Integer)message.obj).intValue());
            break;

        case 12:
            activity.onPlayerJoined(message.arg1, (Profile)message.obj);
            break;

        case 14:
            activity.onPlayerLeft(message.arg1, message.arg2);
            break;

        case 16:
            activity.hideLoading();
            activity.onReadyChanged(message.arg1, ((Boolean)message.obj).booleanValue());
            break;

        case 19:
            // The byte casts then widen back to int, so the values arrive signed, in the range
            // -128..127.
            activity.onBetUpdated((int)(byte)message.arg1, (int)(byte)message.arg2, ((Integer)message.obj).intValue());
            break;

        case 20:
            activity.hideLoading();
            RoomPacket room = (RoomPacket)message.obj;
            activity.onGameStarted(room);
            break;

        case 21:
            activity.onMoveMade((ResultPacket)message.obj);
            break;

        case 22:
            activity.onTurnUpdated((ResultPacket)message.obj);
            break;

        case 23:
            ((Integer)message.obj).intValue();
            activity.onDrawOffered((byte)message.arg1, (byte)message.arg2);
            break;

        case 24:
            activity.onGameCancelled((byte)message.arg1, (byte)message.arg2);
            break;

        case 25:
            activity.onDrawDeclined((byte)message.arg1, (byte)message.arg2);
            break;

        case 26:
            activity.onGameReset((byte)message.arg1, (byte)message.arg2);
            break;

        case 27:
            ((Integer)message.obj).intValue();
            activity.onGameClosed((byte)message.arg1, (byte)message.arg2);
            break;

        case 32:
            // Only arg1 values 0, 1 and 2 show a toast; any other value returns with no feedback.
            switch(message.arg1)
            {
            case 0:
                Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_successed, Toast.LENGTH_SHORT).show();
                return;

            case 1:
                Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_friend_exist, Toast.LENGTH_SHORT).show();
                return;

            case 2:
                Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_result_too_much_friend, Toast.LENGTH_SHORT).show();
                return;

            default:
                return;
            }

        case 34:
            activity.hideLoading();
            // Treated as a failure when arg1 is -1 or no payload came; otherwise the details are
            // stored in userInfo before dialog 4 is shown.
            if(message.arg1 != -1 && message.obj != null)
            {
                activity.userInfo = (UserDetails)message.obj;
                activity.showDialog(4);
            } else
            {
                Toast.makeText(activity, R.string.common_can_not_get_data, Toast.LENGTH_SHORT).show();
            }
            break;

        case 37:
            activity.onGameFinished((ArrayList)message.obj);
            break;

        default:
            break;
        }
    }
}

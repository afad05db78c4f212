/*
 * Applies a UserDetails message to the achievements screen on the handler's thread. Message 40
 * with arg1 3 replaces that game's record in the adapter and redraws the list; all other messages
 * are ignored.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;

import vn.me.iwin.model.UserDetails;

final class AchievementHandler extends Handler
{

    private AchievementActivity activity;

    AchievementHandler(AchievementActivity achievementactivity)
    {
        activity = achievementactivity;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 40:
            if(message.arg1 == 3)
            {
                activity.adapter.updateAchievement((UserDetails)message.obj);
                // invalidateViews redraws the visible rows so they re-read the updated record.
                activity.achievementsList.invalidateViews();
            }
            break;
        }
    }
}

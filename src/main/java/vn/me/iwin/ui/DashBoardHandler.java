/*
 * Applies server messages to the dashboard. Messages 79 and 72 are handled only while
 * activityState is 1. Message 79 with arg1 3 loads a cached image as the background; message 72
 * sets the hasEvents flag when arg1 is 7 and opens the SMS composer when arg1 is 1. Message 5
 * refreshes the unread badge in any state.
 */
package vn.me.iwin.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import vn.me.iwin.app.ImageCache;

final class DashBoardHandler extends Handler
{

    private DashBoardActivity activity;

    DashBoardHandler(DashBoardActivity dashboardactivity)
    {
        activity = dashboardactivity;
    }

    public final void handleMessage(Message message)
    {
        if(activity.activityState == 1)
        {
            switch(message.what)
            {
            default:
                break;

            case 79:
                if(message.arg1 == 3)
                {
                    // The image kind and id come from arg1 and arg2; a null path means nothing is
                    // cached, so the background stays as it is.
                    String s = ImageCache.getImagePath(activity.getApplicationContext(), message.arg1, message.arg2);
                    if(s != null)
                    {
                        BitmapDrawable bitmapdrawable = new BitmapDrawable(s);
                        activity.background.setBackgroundDrawable(bitmapdrawable);
                    }
                }
                break;

            case 72:
                if(message.arg1 == 7)
                {
                    String s1 = (String)message.obj;
                    // Only the exact string "1" turns events on; null or any other text turns them
                    // off.
                    activity.hasEvents = s1 != null && "1".equals(s1);
                } else
                if(message.arg1 == 1)
                {
                    String s2 = (String)message.obj;
                    // The message text goes in as sms_body, and the vnd.android-dir/mms-sms type
                    // opens the messaging app with that text prefilled.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.putExtra("sms_body", s2);
                    intent.setType("vnd.android-dir/mms-sms");
                    activity.startActivity(intent);
                    activity.hideLoading();
                }
                break;
            }
        }
        // This check sits outside the state test, so the badge updates even when activityState is
        // not 1.
        if(message.what == 5)
            activity.updateUnreadBadge();
    }
}

/*
 * When a game group is tapped, sends that game's id to the server as a one-byte mode, and the list
 * then handles the tap as usual.
 */
package vn.me.iwin.ui;

import android.view.View;
import android.widget.ExpandableListView;

import vn.me.iwin.net.GameClient;

final class AchievementGroupClickListener
        implements ExpandableListView.OnGroupClickListener
{

    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
    {
        // Only positive ids are sent, so positions mapped to -1 send nothing; the id is narrowed
        // to a byte.
        if(l > 0L)
            GameClient.sendModeByte((byte)(int)l);
        // Returning false lets the list carry out its normal expand or collapse.
        return false;
    }

    private AchievementActivity activity;

    AchievementGroupClickListener(AchievementActivity achievementactivity)
    {
        activity = achievementactivity;
    }
}

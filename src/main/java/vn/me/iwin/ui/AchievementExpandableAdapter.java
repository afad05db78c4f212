/*
 * Shows one expandable group per game title, and under each group one row per statistic label,
 * filled from per-game UserDetails records. The record list starts empty and is fed by
 * updateAchievement, which keeps at most one record per gameId. getChild finds a record through
 * the game id that getGroupId assigns to the group position. Group and row views are plain
 * TextViews built by createTextView and then styled for each level. Labels come from the
 * games_list and statistics string arrays, read once in the constructor.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.model.UserDetails;

public final class AchievementExpandableAdapter extends BaseExpandableListAdapter 
{

    private AchievementActivity activity;
    /**
     * Holds UserDetails records; updateAchievement replaces any record with the same gameId, so
     * each game appears at most once.
     */
    private ArrayList achievements;
    private String gameNames[];
    private String statisticNames[];

    public AchievementExpandableAdapter(AchievementActivity achievementactivity, Context context)
    {
        super();
        activity = achievementactivity;
        Resources resources = context.getResources();
        gameNames = resources.getStringArray(R.array.games_list);
        statisticNames = resources.getStringArray(R.array.statistics);
        achievements = new ArrayList();
    }

    /**
     * Width -1 is MATCH_PARENT and height is 64 pixels; group rows override the left padding of 36
     * with 50.
     */
    private TextView createTextView()
    {
        AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(-1, 64);
        TextView textview = new TextView(activity);
        textview.setLayoutParams(layoutparams);
        textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textview.setPadding(36, 0, 0, 0);
        return textview;
    }

    public final void updateAchievement(UserDetails userdetails)
    {
        boolean flag = false;
        Iterator iterator = achievements.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            UserDetails userdetails1 = (UserDetails)iterator.next();
            if(userdetails1.gameId != userdetails.gameId)
                continue;
            // The loop breaks right after removing, so the iterator is never advanced once the
            // list has changed. The replacement goes to the end, so list order does not follow
            // game order.
            achievements.remove(userdetails1);
            achievements.add(userdetails);
            flag = true;
            break;
        } while(true);
        // No record with this gameId was found, so the new one is appended.
        if(!flag)
            achievements.add(userdetails);
    }

    public final Object getChild(int i, int j)
    {
        // The group position becomes a game id (position 0 gives 3), and records are matched on
        // that id.
        int k = (int)getGroupId(i);
        String s;
        for(UserDetails userdetails : (ArrayList<UserDetails>)achievements)
        {
            if(userdetails.gameId != k)
                continue;
            // Each child index picks one field: 0 level, 1 wins, 2 losses, 3 draws, 4 give-ups.
            // For example, child 1 with 12 wins gives the second statistic label, a space and 12.
            // Indices above 4 move on to the next record.
            switch(j)
            {
            case 0:
                s = (new StringBuilder(String.valueOf(statisticNames[j]))).append(" ").append(userdetails.level).toString();
                break;
            case 1:
                s = (new StringBuilder(String.valueOf(statisticNames[j]))).append(" ").append(userdetails.wins).toString();
                break;
            case 2:
                s = (new StringBuilder(String.valueOf(statisticNames[j]))).append(" ").append(userdetails.losses).toString();
                break;
            case 3:
                s = (new StringBuilder(String.valueOf(statisticNames[j]))).append(" ").append(userdetails.draws).toString();
                break;
            case 4:
                s = (new StringBuilder(String.valueOf(statisticNames[j]))).append(" ").append(userdetails.giveUps).toString();
                break;
            default:
                continue;
            }
            return s;
        }
        // With no matching record, the row shows only its label.
        s = statisticNames[j];
        return s;
    }

    public final long getChildId(int i, int j)
    {
        return (long)j;
    }

    /**
     * A new TextView is built on every call; the passed-in view is not reused.
     */
    public final View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup)
    {
        TextView textview = createTextView();
        textview.setTextSize(14F);
        textview.setTextColor(activity.getResources().getColor(R.color.white));
        textview.setText(getChild(i, j).toString());
        return textview;
    }

    /**
     * Every game group has the same row count, one per statistic label.
     */
    public final int getChildrenCount(int i)
    {
        return statisticNames.length;
    }

    public final Object getGroup(int i)
    {
        return gameNames[i];
    }

    public final int getGroupCount()
    {
        return gameNames.length;
    }

    // Maps the position in the games list to the server's game id
    public final long getGroupId(int i)
    {
        // Positions 0 to 7 map to a fixed table (position 4 gives 5). Any other position gives -1,
        // which matches no record and is not sent by the group click listener.
        switch(i)
        {
        case 0:
            return 3L;
        case 1:
            return 7L;
        case 2:
            return 11L;
        case 3:
            return 1L;
        case 4:
            return 5L;
        case 5:
            return 8L;
        case 6:
            return 9L;
        case 7:
            return 2L;
        default:
            return -1L;
        }
    }

    public final View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup)
    {
        TextView textview = createTextView();
        textview.setPadding(50, 0, 0, 0);
        textview.setTextSize(17F);
        // Style 1 is bold.
        textview.setTypeface(null, 1);
        textview.setTextColor(activity.getResources().getColor(R.color.white));
        textview.setText(getGroup(i).toString());
        return textview;
    }

    /**
     * Ids are stable because group ids come from the fixed table and child ids equal the child
     * index.
     */
    public final boolean hasStableIds()
    {
        return true;
    }

    public final boolean isChildSelectable(int i, int j)
    {
        return true;
    }
}

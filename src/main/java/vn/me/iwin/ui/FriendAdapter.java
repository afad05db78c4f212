/*
 * Lists friend profiles with name, money text, formatted status, online icon, unread-message badge
 * and avatar. The profiles are copied into the adapter's own list at construction. Rows are
 * inflated once and reused through a PlayerInfoHolder kept in the view tag. Each bind also asks
 * the Repository for the friend's unread count and the ImageCache for the avatar file.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.ImageCache;
import vn.me.iwin.app.Repository;
import vn.me.iwin.model.Profile;
import vn.me.iwin.util.TextFormatter;

final class FriendAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    private ArrayList friends;

    public FriendAdapter(Context context, ArrayList arraylist)
    {
        inflater = LayoutInflater.from(context);
        // Copying keeps the adapter's contents fixed even if the caller's list changes; showing a
        // new list needs a new adapter.
        friends = new ArrayList(arraylist);
    }

    public final int getCount()
    {
        return friends.size();
    }

    public final Object getItem(int i)
    {
        return friends.get(i);
    }

    public final long getItemId(int i)
    {
        // Row ids are profile ids rather than positions.
        return (long)((Profile)friends.get(i)).id;
    }

    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        PlayerInfoHolder friendviewholder;
        if(view == null)
        {
            view = inflater.inflate(R.layout.friend_item, null);
            friendviewholder = new PlayerInfoHolder();
            friendviewholder.nameView = (TextView)view.findViewById(R.id.friend_username);
            friendviewholder.moneyView = (TextView)view.findViewById(R.id.friend_money);
            friendviewholder.levelView = (TextView)view.findViewById(R.id.friend_status);
            friendviewholder.lockView = (ImageView)view.findViewById(R.id.friend_online_icon);
            friendviewholder.iconView = (ImageView)view.findViewById(R.id.friend_avatar);
            friendviewholder.statusView = (TextView)view.findViewById(R.id.friend_unread_message);
            view.setTag(friendviewholder);
        } else
        {
            friendviewholder = (PlayerInfoHolder)view.getTag();
        }
        final Profile person = (Profile)friends.get(position);
        friendviewholder.nameView.setText(person.name);
        friendviewholder.moneyView.setText(person.moneyText);
        // TextFormatter turns the status string into styled text before it is shown.
        friendviewholder.levelView.setText(TextFormatter.toSpannable(person.accountInfo.status));
        // Both branches set an image, so a recycled row never keeps the previous friend's icon.
        if (person.online)
            friendviewholder.lockView.setImageResource(R.drawable.online);
        else
            friendviewholder.lockView.setImageResource(R.drawable.upline);

        // The count is looked up by friend name on every bind. A count of 3 shows the badge
        // reading "3", while 0 hides it with GONE so it takes no space.
        int unreadCount = Repository.activateItems(person.name);
        friendviewholder.statusView.setText(String.valueOf(unreadCount));
        if (unreadCount > 0)
            friendviewholder.statusView.setVisibility(View.VISIBLE);
        else
            friendviewholder.statusView.setVisibility(View.GONE);

        // Kind 4 with the profile's avatarId selects the avatar file, and the bitmap is decoded
        // from disk on the calling thread at every bind.
        final String imgPath = ImageCache.getImagePath(inflater.getContext(), 4, ((Profile) this.friends.get(position)).avatarId); 
        // An empty or null path clears the image, so a recycled row does not show a stale avatar.
        if (! TextUtils.isEmpty(imgPath))
        {
            final Bitmap bmap = BitmapFactory.decodeFile(imgPath);
            friendviewholder.iconView.setImageBitmap(bmap);
        }
        else
            friendviewholder.iconView.setImageBitmap(null);

        return view;
    }

}

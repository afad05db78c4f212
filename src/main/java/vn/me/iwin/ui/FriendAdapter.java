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
        return (long)((Profile)friends.get(i)).level;
    }

    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        FriendViewHolder friendviewholder;
        if(view == null)
        {
            view = inflater.inflate(R.layout.friend_item, null);
            friendviewholder = new FriendViewHolder();
            friendviewholder.usernameText = (TextView)view.findViewById(R.id.friend_username);
            friendviewholder.moneyText = (TextView)view.findViewById(R.id.friend_money);
            friendviewholder.statusText = (TextView)view.findViewById(R.id.friend_status);
            friendviewholder.onlineIcon = (ImageView)view.findViewById(R.id.friend_online_icon);
            friendviewholder.avatarImage = (ImageView)view.findViewById(R.id.friend_avatar);
            friendviewholder.unreadMessageText = (TextView)view.findViewById(R.id.friend_unread_message);
            view.setTag(friendviewholder);
        } else
        {
            friendviewholder = (FriendViewHolder)view.getTag();
        }
        final Profile person = (Profile)friends.get(position);
        friendviewholder.usernameText.setText(person.name);
        friendviewholder.moneyText.setText(person.avatarUrl);
        friendviewholder.statusText.setText(TextFormatter.format(person.progress.statusMessage));
        if (person.online)
            friendviewholder.onlineIcon.setImageResource(R.drawable.online);
        else
            friendviewholder.onlineIcon.setImageResource(R.drawable.upline);

        int unreadCount = Repository.activateItems(person.name);
        friendviewholder.unreadMessageText.setText(String.valueOf(unreadCount));
        if (unreadCount > 0)
            friendviewholder.unreadMessageText.setVisibility(0);
        else
            friendviewholder.unreadMessageText.setVisibility(8);

        final String imgPath = ImageCache.getImagePath(inflater.getContext(), 4, ((Profile) this.friends.get(position)).rank); 
        if (! TextUtils.isEmpty(imgPath))
        {
            final Bitmap bmap = BitmapFactory.decodeFile(imgPath);
            friendviewholder.avatarImage.setImageBitmap(bmap);
        }
        else
            friendviewholder.avatarImage.setImageBitmap(null);

        return view;
    }

}

/*
 * Shows the waiting room's players as rows with a name, money text, status, an online dot and an
 * avatar. Each profile is read straight from the activity's items list. Nothing is copied, so
 * replacing activity.items and setting the adapter again, as WaitingRoomActivityHandler does, is
 * enough to show a new list.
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

import vn.me.iwin.R;
import vn.me.iwin.app.ImageCache;
import vn.me.iwin.model.Profile;

/**
 * Reads activity.items on every call, so that list must be non-null while this adapter is
 * attached.
 */
final class WaitingRoomAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The source of the rows; the adapter keeps no list of its own.
     */
    private WaitingRoomActivity activity;

    /**
     * The inflater comes from the given context, while the rows come from the activity.
     * WaitingRoomActivityHandler passes the activity for both.
     */
    public WaitingRoomAdapter(WaitingRoomActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return activity.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The player's id is used as the row id.
        return ((Profile) activity.items.get(position)).id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        BoardItemHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.waiting_room_item, null);
            // The holder keeps the row's views, so later binds skip findViewById. The ids map to
            // the name, money, status, avatar, online icon and unread-message views.
            holder = new BoardItemHolder(this);
            holder.nameView = (TextView) v.findViewById(R.id.waiting_room_username);
            holder.detailView = (TextView) v.findViewById(R.id.waiting_room_money);
            holder.countView = (TextView) v.findViewById(R.id.waiting_room_status);
            holder.iconView = (ImageView) v.findViewById(R.id.waiting_room_avatar);
            holder.badgeView = (ImageView) v.findViewById(R.id.waiting_room_online_icon);
            holder.statusView = (TextView) v.findViewById(R.id.waiting_room_unread_message);
            v.setTag(holder);
        } else {
            holder = (BoardItemHolder) v.getTag();
        }
        Profile info = (Profile) activity.items.get(position);
        holder.nameView.setText(info.name);
        holder.detailView.setText(info.moneyText);
        // countView holds the status view, so it shows the account's status text.
        holder.countView.setText(info.accountInfo.status);
        if (info.online)
            holder.badgeView.setImageResource(R.drawable.circle_green_icon);
        else
            holder.badgeView.setImageResource(R.drawable.circle_grey_icon);
        // The unread-message view is always hidden in this list.
        holder.statusView.setVisibility(View.GONE);
        // Avatar files are looked up by the profile's avatarId, in the same cache category 4 that
        // the shop uses. An empty path clears the image, so recycled rows drop the old avatar.
        String url = ImageCache.getImagePath(inflater.getContext(), 4, ((Profile) activity.items.get(position)).avatarId);
        if (!TextUtils.isEmpty(url)) {
            Bitmap avatar = BitmapFactory.decodeFile(url);
            holder.iconView.setImageBitmap(avatar);
        } else {
            holder.iconView.setImageBitmap(null);
        }
        return v;
    }

}

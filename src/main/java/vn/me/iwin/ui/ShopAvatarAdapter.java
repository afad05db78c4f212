/*
 * Binds shop avatar items to rows that show the name, the price text, an affordability dot and the
 * avatar image from the image cache. It keeps its own copy of the list passed in.
 * ShopActivityHandler finds rows again by rank when it updates an image.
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
import vn.me.iwin.app.Session;
import vn.me.iwin.model.LevelInfo;

final class ShopAvatarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList items;

    public ShopAvatarAdapter(Context context, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        // A copy, so later changes to the caller's list do not change what this adapter shows.
        this.items = new ArrayList(items);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The rank serves as the row id. ShopActivityHandler also matches rows by rank.
        return ((LevelInfo) items.get(position)).rank;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ShopAvatarHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.shop_avatar_item, null);
            holder = new ShopAvatarHolder();
            holder.nameView = (TextView) v.findViewById(R.id.shop_avatar_name);
            holder.priceView = (TextView) v.findViewById(R.id.shop_avatar_price);
            holder.statusView = (ImageView) v.findViewById(R.id.shop_avatar_status);
            holder.avatarView = (ImageView) v.findViewById(R.id.shop_avatar);
            v.setTag(holder);
        } else {
            holder = (ShopAvatarHolder) v.getTag();
        }
        LevelInfo item = (LevelInfo) items.get(position);
        holder.nameView.setText(item.label);
        holder.priceView.setText(item.title);
        // Green when the player's coins reach the item's level value, grey otherwise. For example,
        // 500 coins against a level of 500 shows green, and against 501 shows grey.
        if (Session.player.getCoins() >= item.getLevel())
            holder.statusView.setImageResource(R.drawable.circle_green_icon);
        else
            holder.statusView.setImageResource(R.drawable.circle_grey_icon);
        // The image is decoded from the cached file on every bind. An empty path clears the image,
        // so a recycled row does not keep another item's avatar.
        String url = ImageCache.getImagePath(inflater.getContext(), 4, ((LevelInfo) items
            .get(position)).rank);
        if (!TextUtils.isEmpty(url)) {
            Bitmap avatar = BitmapFactory.decodeFile(url);
            holder.avatarView.setImageBitmap(avatar);
        } else {
            holder.avatarView.setImageBitmap(null);
        }
        return v;
    }

}

/*
 * Updates the avatar shop from server messages. A new item list replaces the shown one, and an
 * image arrival refreshes the matching visible row in place. A purchase result charges the player
 * and sets the new avatar.
 */
package vn.me.iwin.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;

import vn.me.iwin.app.ImageCache;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.LevelInfo;

final class ShopActivityHandler extends Handler {

    private ShopActivity activity;

    ShopActivityHandler(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 39: {
            // obj is cast to a list of LevelInfo without a check, so its elements must be
            // LevelInfo.
            activity.items = (ArrayList<LevelInfo>) msg.obj;
            ShopActivity.showItems(activity, activity.items);
            break;
        }
        case 38: {
            int firstPosition = activity.listView.getFirstVisiblePosition();
            int lastPosition = activity.listView.getLastVisiblePosition();
            // arg2 carries the rank whose image is ready. An empty path leaves avatar null, which
            // clears the image.
            int rank = msg.arg2;
            Bitmap avatar = null;
            String url = ImageCache.getImagePath(activity, 4, rank);
            if (!TextUtils.isEmpty(url))
                avatar = BitmapFactory.decodeFile(url);
            // Only visible positions are scanned, and the loop stops at the first row with that
            // rank. The child index is the position minus the first visible one. Rows scrolled off
            // screen load the image on their next bind.
            for (int i = firstPosition; i <= lastPosition; i++) {
                LevelInfo item = (LevelInfo) activity.adapter.getItem(i);
                if (item.rank == rank) {
                    ShopAvatarHolder holder = (ShopAvatarHolder) activity.listView.getChildAt(i - firstPosition).getTag();
                    holder.avatarView.setImageBitmap(avatar);
                    break;
                }
            }
            break;
        }
        // Shows dialog 3, then deducts the price of avatar arg1 and stores arg1 as the player's
        // avatar.
        case 43: {
            activity.showDialog(3);
            int which = msg.arg1;
            Session.player.addCoins(-activity.getItemPrice(which));
            Session.player.avatarId = (short) which;
            break;
        }
        }
    }

}

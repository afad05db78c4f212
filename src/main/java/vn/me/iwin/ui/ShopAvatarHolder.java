/*
 * Holds one shop row's name, price, status and avatar views.
 */
package vn.me.iwin.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ShopAvatarHolder {

    TextView nameView;
    TextView priceView;
    ImageView statusView;
    ImageView avatarView;

}

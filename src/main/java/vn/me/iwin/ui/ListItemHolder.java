/*
 * Holds the views of one list row, so a recycled row can be rebound without lookups.
 */
package vn.me.iwin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ListItemHolder {

    View rowView;
    TextView nameView;
    TextView moneyView;
    TextView statusView;
    ImageView onlineIconView;
    ImageView avatarView;

}

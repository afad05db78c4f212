/*
 * Holds a row's title, subtitle and value text views plus its icon view, so they are looked up
 * once and reused.
 */
package vn.me.iwin.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class RoomViewHolder
{
    TextView titleText;
    TextView subtitleText;
    ImageView iconImage;
    TextView valueText;
}

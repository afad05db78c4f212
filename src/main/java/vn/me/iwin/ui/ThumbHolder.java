/*
 * Caches a thumbnail row's image, badge and title views for reuse.
 */
package vn.me.iwin.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ThumbHolder {
	ImageView thumbImage;
	ImageView badgeImage;
	TextView titleText;
}

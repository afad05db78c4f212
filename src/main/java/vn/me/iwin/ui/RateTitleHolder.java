/*
 * View holder that caches a row's title text and icon image views.
 */
package vn.me.iwin.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class RateTitleHolder {
	TextView title;
	ImageView icon;
}

/*
 * Caches one ranking row's rank, avatar, name, score and flag views.
 */
package vn.me.iwin.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class TopRateHolder {
	TextView rankText;
	ImageView avatarImage;
	TextView nameText;
	TextView scoreText;
	ImageView flagImage;
}

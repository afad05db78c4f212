/*
 * Holds the views of one board row and the adapter that created it; every view field starts null
 * until it is assigned.
 */
package vn.me.iwin.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class BoardItemHolder {
	TextView nameView;
	TextView detailView;
	TextView statusView;
	TextView countView;
	ImageView iconView;
	ImageView badgeView;

	private WaitingRoomAdapter owner;

	BoardItemHolder(WaitingRoomAdapter owner) {
		this.owner = owner;
	}
}

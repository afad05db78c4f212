/*
 * View holder that caches one row's title, subtitle, icon and button views; it is created with the
 * MessageListAdapter that owns it.
 */
package vn.me.iwin.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class MessageItemHolder {
	TextView title;
	TextView subtitle;
	ImageView icon;
	Button button;

	private MessageListAdapter owner;

	MessageItemHolder(MessageListAdapter owner) {
		this.owner = owner;
	}
}

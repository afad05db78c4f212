/*
 * View holder that caches a row's label and value text views.
 */
package vn.me.iwin.ui;

import android.widget.TextView;

final class MessageViewHolder {
	TextView label;
	TextView value;
}

/*
 * Backs the inbox list with SaveSlot items, showing each sender name, formatted content, a read or
 * unread icon and a button. One listener instance serves every row's button. The row position is
 * written into the button's tag on each bind so that listener can find the item in items.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.util.TextFormatter;

final class MessageListAdapter extends BaseAdapter {
	private MessagesActivity activity;
	private LayoutInflater inflater;

	/**
	 * Package-visible so MessageFriendListener can read the item behind a clicked button.
	 */
	ArrayList items;

	private View.OnClickListener clickListener = new MessageFriendListener(
			this);

	public MessageListAdapter(MessagesActivity activity, Context context,
			ArrayList items) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Replaces the list reference; positions held in button tags refer to whichever list is
	 * current when the button is clicked.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MessageItemHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.inbox_message_item, null);
			holder = new MessageItemHolder(this);
			holder.title = (TextView) view
					.findViewById(R.id.inbox_message_intem_from_name);
			holder.subtitle = (TextView) view
					.findViewById(R.id.inbox_message_intem_content);
			holder.icon = (ImageView) view
					.findViewById(R.id.inbox_message_intem_unread_icon);
			holder.button = (Button) view
					.findViewById(R.id.inbox_message_item_btn_add_friend);
			holder.button.setOnClickListener(clickListener);
			view.setTag(holder);
		} else {
			holder = (MessageItemHolder) view.getTag();
		}

		SaveSlot slot = (SaveSlot)items.get(position);
		holder.title.setText(slot.name);
		CharSequence contentTmp = TextFormatter.toSpannable(slot.description);
		holder.subtitle.setText(contentTmp);

		// Both branches set the icon because a recycled row still carries the last item's icon.
		if (slot.isFlagged()) {
			holder.icon.setImageResource(R.drawable.email_old);
		}
		else {
			holder.icon.setImageResource(R.drawable.email_new);
		}

		// Rewritten on every bind since a recycled view may now show a different position.
		holder.button.setTag(Integer.valueOf(position));

		return view;
	}

}

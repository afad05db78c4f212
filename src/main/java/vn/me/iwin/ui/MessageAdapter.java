/*
 * Backs a chat list with SaveSlot messages. The constructor copies the given list, and addMessage
 * appends to that copy. getView fills a recycled row with the sender name, a colour and formatted
 * text. As with any BaseAdapter, notifyDataSetChanged must follow addMessage for the list to
 * redraw.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.util.TextFormatter;

final class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SaveSlot> items;

	public MessageAdapter(Context context, ArrayList<SaveSlot> items) {
		inflater = LayoutInflater.from(context);
		// Because of the copy, later changes to the caller's list do not reach this adapter, and
		// appends made here do not reach the caller.
		this.items = new ArrayList<SaveSlot>(items);
	}

	public void addMessage(SaveSlot message) {
		items.add(message);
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
		MessageViewHolder holder;
		View view;
		// A row is inflated only when none is recycled. Its text views are cached in a holder tag,
		// so reuse skips findViewById.
		if (convertView == null) {
			view = inflater.inflate(R.layout.message_item, null);
			holder = new MessageViewHolder();
			holder.label = (TextView) view
					.findViewById(R.id.message_item_usename);
			holder.value = (TextView) view
					.findViewById(R.id.message_item_message_content);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MessageViewHolder) convertView.getTag();
		}

		SaveSlot message = items.get(position);
		holder.label.setText(message.name);
		// Messages whose slotId equals the current player's id are drawn blue, others green.
		if (message.slotId == Session.player.id) {
			holder.label.setTextColor(Color.BLUE);
		} else {
			holder.label.setTextColor(Color.GREEN);
		}
		holder.value.setText(TextFormatter.toSpannable(message.description));
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so rows cannot be clicked or selected.
		return false;
	}
}

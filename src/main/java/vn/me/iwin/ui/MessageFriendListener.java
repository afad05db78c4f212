/*
 * Shared click handler for row buttons: reads the row position stored in the button's tag and
 * sends that item's slotId.
 */
package vn.me.iwin.ui;

import android.view.View;

import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.net.GameClient;

final class MessageFriendListener implements View.OnClickListener {
	private MessageListAdapter owner;

	MessageFriendListener(MessageListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();
		GameClient.sendIntFlush(((SaveSlot) owner.items.get(position)).slotId);
	}

}

/*
 * Handles code 5 for the open chat and ignores messages whose slotId is not the current friend's
 * id. A matching message gets state 2. It is then appended to the existing adapter, or, when no
 * adapter exists yet, the stored list for the friend's name is fetched and shown instead.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import vn.me.iwin.app.Repository;
import vn.me.iwin.model.SaveSlot;

final class ChatMessageHandler extends Handler {
	private ChatFriendsActivity activity;

	ChatMessageHandler(ChatFriendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			SaveSlot message = (SaveSlot) msg.obj;
			if (message.slotId == activity.friendId) {
				message.addState(2);
				if (activity.messageAdapter == null) {
					ArrayList<SaveSlot> list = Repository
							.fetchItems(activity.friendName);
					ChatFriendsActivity.showMessages(activity, list);
				} else {
					activity.messageAdapter.addMessage(message);
					activity.messageAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
}

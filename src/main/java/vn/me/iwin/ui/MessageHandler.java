/*
 * Applies incoming messages and add-friend results to the messages screen only while the activity
 * is not stopped; anything that arrives while it is stopped is dropped. Code 5 gives the message
 * state 8 and puts it first in the list. Code 32 toasts the add-friend outcome from arg1.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.app.Repository;
import vn.me.iwin.model.SaveSlot;

final class MessageHandler extends Handler {
	private MessagesActivity activity;

	MessageHandler(MessagesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.stopped) {
			switch (msg.what) {
			case 5:
				SaveSlot message = (SaveSlot) msg.obj;
				message.addState(8);
				if (activity.adapter == null) {
					// With no adapter yet, the pending list is rebuilt from Repository and shown
					// in full instead of inserting the single message.
					activity.messages = Repository.collectPending();
					activity.showMessages(activity.messages);
				} else {
					activity.adapter.items.add(0, message);
					// The first item triggers notifyDataSetChanged, while later inserts only
					// invalidate the visible views.
					if (activity.adapter.items.size() == 1) {
						activity.adapter.notifyDataSetChanged();
					} else {
						activity.listView.invalidateViews();
					}
				}
				break;
			case 32:
				switch (msg.arg1) {
				case 0:
					Toast.makeText(activity.getBaseContext(),
							R.string.friend_add_friend_result_successed,
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(activity.getBaseContext(),
							R.string.friend_add_friend_result_friend_exist,
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(activity.getBaseContext(),
							R.string.friend_add_friend_result_too_much_friend,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Appends the name the emoticon adapter gives for the clicked position to the end of the chat
 * input, rather than sending it.
 */
package vn.me.iwin.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChatItemClickListener implements AdapterView.OnItemClickListener {
	private ChatFriendsActivity activity;

	ChatItemClickListener(ChatFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		activity.messageInput.append(activity.emoticonAdapter.getAvatarName(position));
	}
}

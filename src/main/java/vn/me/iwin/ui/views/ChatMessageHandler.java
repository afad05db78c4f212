/*
 * On message 0, drops the oldest chat message and shows the rest joined; the view is hidden when
 * nothing remains.
 */
package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ChatMessageHandler extends Handler {

	private ChatMessageView view;

	ChatMessageHandler(ChatMessageView chatMessageView) {
		this.view = chatMessageView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Update messages
			ChatMessageView.removeOldestMessage(view);

			// Show on screen incoming message
			String text = view.joinMessages();
			if (text.length() == 0) {
				view.setVisibility(View.GONE);
				break;
			}
			view.messageText.setText(text);
			view.setVisibility(View.VISIBLE);
			break;
		}
	}
}

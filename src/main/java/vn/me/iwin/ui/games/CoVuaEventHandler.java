/*
 * Adapts the CoVua board activity to MessageView: hiding dismisses its emoticons menu, and showing
 * makes the chat layout visible and appends the text to the chat input.
 */
package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.policy.MessageView;

final class CoVuaEventHandler implements MessageView {
	private CoVuaBoardActivity activity;
	CoVuaEventHandler(CoVuaBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void hideMessage() {
		activity.emoticonsMenu.dismiss();
	}

	@Override
	public final void showMessage(String message) {
		activity.chatLayout.setVisibility(View.VISIBLE);
		activity.chatEditText.append(message);
	}
}

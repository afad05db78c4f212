/*
 * Adapts the MessageView interface to the Caro board: hiding dismisses the emoticon menu, and
 * showing makes the chat layout visible and appends the text after whatever chatEdit already
 * holds.
 */
package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.policy.MessageView;

final class CaroChatSinkAdapter implements MessageView {
	private CaroBoardActivity activity;
	CaroChatSinkAdapter(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void hideMessage() {
		activity.emoticonMenu.dismiss();
	}
	@Override
	public final void showMessage(String message) {
		activity.chatLayout.setVisibility(View.VISIBLE);
		activity.chatEdit.append(message);
	}

}

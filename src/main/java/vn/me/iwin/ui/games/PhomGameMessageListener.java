/*
 * Connects MessageView calls to the PhomBoardActivity: hiding dismisses the emoticons menu, while
 * showing a message makes the chat panel visible and appends the text to the chat input.
 */
package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.policy.MessageView;

final class PhomGameMessageListener implements MessageView {
	private PhomBoardActivity activity;

	PhomGameMessageListener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void hideMessage() {
		activity.emoticonsMenu.dismiss();
	}

	@Override
	public final void showMessage(String message) {
		activity.chatPanel.setVisibility(View.VISIBLE);
		activity.chatInput.append(message);
	}
}

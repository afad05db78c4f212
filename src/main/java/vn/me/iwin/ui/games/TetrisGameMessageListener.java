/*
 * Connects MessageView calls to the TetrisBoardActivity: hiding dismisses the emoticons menu,
 * while showing a message makes the chat layout visible and appends the text to chatText.
 */
package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.policy.MessageView;

final class TetrisGameMessageListener implements MessageView {
	private TetrisBoardActivity activity;

	TetrisGameMessageListener(TetrisBoardActivity tetrisBoardActivity) {
		activity = tetrisBoardActivity;
	}

	@Override
	public final void hideMessage() {
		activity.emoticonsMenu.dismiss();
	}

	@Override
	public final void showMessage(String message) {
		activity.chatLayout.setVisibility(View.VISIBLE);
		activity.chatText.append(message);
	}
}

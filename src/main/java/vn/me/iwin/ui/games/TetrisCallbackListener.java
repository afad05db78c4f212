/*
 * Implements MessageView for the TienLen board activity. hideMessage dismisses its emoticons menu.
 * showMessage makes the chat layout visible and appends the text to the chat input.
 */
package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.policy.MessageView;

final class TetrisCallbackListener implements MessageView {
	private TienLenBoardActivity activity;

	TetrisCallbackListener(final TienLenBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void hideMessage() {
		activity.emoticonsMenu.dismiss();
	}

	@Override
	public final void showMessage(final String text) {
		activity.chatLayout.setVisibility(View.VISIBLE);
		activity.chatInput.append(text);
	}
}

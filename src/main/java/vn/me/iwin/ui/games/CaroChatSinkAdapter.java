package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.policy.MessageCallback;

final class CaroChatSinkAdapter implements MessageCallback {
	private CaroBoardActivity activity;
	CaroChatSinkAdapter(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void hideMessage() {
		activity.messageBox.close();
	}
	@Override
	public final void showMessage(String message) {
		// Each message is appended to the existing text rather than replacing it.
		activity.messageLayout.setVisibility(View.VISIBLE);
		activity.messageText.append(message);
	}

}

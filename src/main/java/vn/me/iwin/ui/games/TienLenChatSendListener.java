/*
 * Passes the current text of the activity's replyInput to sendFeedback when the dialog button is
 * clicked, with no emptiness check here.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class TienLenChatSendListener implements DialogInterface.OnClickListener {
	private TienLenBoardActivity activity;
	TienLenChatSendListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.sendFeedback(activity.replyInput.getText().toString());
	}

}

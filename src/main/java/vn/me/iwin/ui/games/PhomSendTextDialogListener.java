/*
 * Dialog button handler that passes the current text of the PhomBoardActivity's message input to
 * sendReply, whichever button it is attached to.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class PhomSendTextDialogListener implements DialogInterface.OnClickListener {
	private PhomBoardActivity activity;

	PhomSendTextDialogListener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.sendReply(activity.messageInput.getText().toString());
	}
}

/*
 * Dialog button handler that makes the PhomBoardActivity send its chat message, whichever button
 * it is attached to.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class PhomDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
	private PhomBoardActivity activity;

	PhomDialogConfirmListener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.sendChat();
	}
}

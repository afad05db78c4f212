/*
 * Sends the room's configKind, the selected board's msgKind and the typed password, then shows the
 * loading indicator until a handled reply hides it.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

import vn.me.iwin.net.GameClient;

final class BoardSendMessageListener implements DialogInterface.OnClickListener {
	private BoardListActivity activity;

	BoardSendMessageListener(BoardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showLoading();
		GameClient.sendByteString(activity.room.configKind,
				activity.selectedBoard.msgKind,
				activity.passwordInput.getText().toString());
	}

}

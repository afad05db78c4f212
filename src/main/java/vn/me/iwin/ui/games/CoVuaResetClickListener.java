/*
 * On any button, leaves the current room and then opens the board list, in that order.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class CoVuaResetClickListener implements DialogInterface.OnClickListener {
	private CoVuaBoardActivity activity;

	CoVuaResetClickListener(final CoVuaBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.leaveRoom();
		activity.openBoardList();
	}
}

/*
 * Handles a dialog button by leaving the current room with leaveRoom and then opening the room
 * list, in that order.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class CaroResetDialogListener implements DialogInterface.OnClickListener {
	private CaroBoardActivity activity;
	CaroResetDialogListener(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.leaveRoom();
		activity.openRoomList();
	}

}

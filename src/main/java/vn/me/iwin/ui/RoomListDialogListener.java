/*
 * Dialog button handler that asks the room list activity to show its managed dialog 2, whichever
 * button was pressed.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

final class RoomListDialogListener implements DialogInterface.OnClickListener {
	private RoomListActivity activity;

	RoomListDialogListener(RoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showDialog(2);
	}

}

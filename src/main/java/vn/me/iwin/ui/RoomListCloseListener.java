/*
 * Dialog button handler that closes the room list activity, whichever button was pressed.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

final class RoomListCloseListener implements DialogInterface.OnClickListener {
	private RoomListActivity activity;

	RoomListCloseListener(RoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}

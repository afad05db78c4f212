/*
 * Sets the static rejectAllInvites flag to true; being static, it applies beyond this activity and
 * stays set after the activity closes.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

import vn.me.iwin.util.AppConstants;

final class RoomListFlagListener implements DialogInterface.OnClickListener {
	private RoomListActivity activity;

	RoomListFlagListener(RoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppConstants.rejectAllInvites = true;
	}

}

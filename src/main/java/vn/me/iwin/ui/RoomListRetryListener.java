package vn.me.iwin.ui;

import android.content.DialogInterface;

final class RoomListRetryListener implements DialogInterface.OnClickListener {
	private RoomListActivity activity;

	RoomListRetryListener(RoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dialog button that hands off to the activity's resetDialogStep.
		RoomListActivity.resetDialogStep(activity);
	}

}

package vn.me.iwin.ui;

import android.content.DialogInterface;

final class BoardRetryListener implements DialogInterface.OnClickListener {
	private BoardListActivity activity;

	BoardRetryListener(BoardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dialog button that hands off to the activity's resetDialogState.
		BoardListActivity.resetDialogState(activity);
	}

}

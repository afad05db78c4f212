package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.AppSession;

/**
 * Gửi yêu cầu khi xác nhận hộp thoại
 * 
 */
final class TetrisDeleteListener implements DialogInterface.OnClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisDeleteListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Sends for the current room whichever button was pressed.
		AppSession.sendPair(activity.room.kind, activity.room.slot);
	}
}

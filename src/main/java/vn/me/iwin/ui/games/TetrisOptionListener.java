package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.AppSession;

/**
 * Gửi lựa chọn khi xác nhận hộp thoại
 * 
 */
final class TetrisOptionListener implements DialogInterface.OnClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisOptionListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(
				DialogInterface dialog, int which) {
		// Sends the option request for the current room; the button id is ignored.
		AppSession.sendTrueFlag(activity.room.kind, activity.room.slot);
	}
}

package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.AppSession;

/**
 * Gửi lựa chọn từ chối
 * 
 */
final class TetrisSaveFalseListener implements DialogInterface.OnClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisSaveFalseListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Same request as TetrisSaveTrueListener, with the flag set to false.
		AppSession.sendFlag(activity.room.kind, activity.room.slot, false);
	}
}

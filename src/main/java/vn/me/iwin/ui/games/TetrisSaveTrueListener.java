package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.AppSession;

/**
 * Gửi lựa chọn đồng ý
 * 
 */
final class TetrisSaveTrueListener implements DialogInterface.OnClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết.
	 */
	TetrisSaveTrueListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Pairs with TetrisSaveFalseListener; only the flag differs.
		AppSession.sendFlag(activity.room.kind, activity.room.slot, true);
	}
}

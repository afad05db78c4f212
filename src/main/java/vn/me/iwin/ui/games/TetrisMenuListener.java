/*
 * Maps a tap on the player menu to an action on activity.replyUserId: 0 shows loading and sends
 * the id unflushed, 1 opens dialog 11, and 2 sends it flushed.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class TetrisMenuListener implements AdapterView.OnItemClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity activity liên kết
	 */
	TetrisMenuListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		// Ids of zero or below mean no chosen player, so taps are ignored, as are positions past
		// 2.
		if (activity.replyUserId > 0) {
			switch (position) {
			case 0:
				activity.showLoading();
				GameClient.sendIntNoFlush(activity.replyUserId);
				break;
			case 1:
				activity.showDialog(11);
				break;
			case 2:
				GameClient.sendIntFlush(activity.replyUserId);
				break;
			}
		}
	}
}

package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

/**
 * @brief My option menu listener.
 *
 */
final class TetrisOptionMenuListener implements AdapterView.OnItemClickListener {

	private TetrisBoardActivity activity;

	/**
	 * @param activity Target activity.
	 */
	TetrisOptionMenuListener(TetrisBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		// Same as TetrisMenuListener but with kick (cmd 11) at position 0, which shifts the other entries
		// down by one.
		if (activity.replyUserId > 0) {
			switch (position) {
			case 0:
				GameClient.sendByteIntSecond(activity.room.kind,
							activity.room.slot, 
							activity.replyUserId);
				break;
			case 1:
				activity.showLoading();
				GameClient.sendIntNoFlush(activity.replyUserId);
				break;
			case 2:
				activity.showDialog(11);
				break;
			case 3:
				GameClient.sendIntFlush(activity.replyUserId);
				break;
			}
		}
	}
}

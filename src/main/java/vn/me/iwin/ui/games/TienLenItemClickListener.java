/*
 * Handles taps in a list of actions for the player held in selectedPlayerId: position 0 shows
 * loading and calls GameClient.sendIntNoFlush, 1 shows dialog 11, and 2 calls
 * GameClient.sendIntFlush, each with that id.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class TienLenItemClickListener implements AdapterView.OnItemClickListener {
	private TienLenBoardActivity activity;
	TienLenItemClickListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An id of 0 or less makes every tap a no-op.
		if (activity.selectedPlayerId > 0) {
			switch (position) {
			case 0:
				activity.showLoading();
				GameClient
						.sendIntNoFlush(activity.selectedPlayerId);
				break;
			case 1:
				activity.showDialog(11);
				break;
			case 2:
				GameClient
						.sendIntFlush(activity.selectedPlayerId);
				break;
			default:
				break;
			}
		}
	}

}

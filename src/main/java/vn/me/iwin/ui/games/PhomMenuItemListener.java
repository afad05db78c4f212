/*
 * Turns list item clicks into actions on the player in the PhomBoardActivity's targetPlayerId,
 * through GameClient sends or dialog 11; positions above 3 are ignored.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class PhomMenuItemListener implements AdapterView.OnItemClickListener {
	private PhomBoardActivity activity;

	PhomMenuItemListener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// An id of zero or below makes every item a no-op.
		if (activity.targetPlayerId > 0) {
			switch (position) {
			case 0:
				// Item 0 also sends the room and board ids. Items 1 and 3 send only the
				// target id.
				GameClient.sendByteIntSecond(
				        activity.gameSession.kind,
				        activity.gameSession.slot,
						activity.targetPlayerId);
				break;
			case 1:
				// Loading is shown before the unflushed send of item 1.
				activity.showLoading();
				GameClient.sendIntNoFlush(activity.targetPlayerId);
				break;
			case 2:
				activity.showDialog(11);
				break;
			case 3:
				GameClient.sendIntFlush(activity.targetPlayerId);
				break;
			default:
				break;
			}
		}
	}
}

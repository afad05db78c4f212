/*
 * Turns list item clicks into actions on the player in the PhomBoardActivity's targetPlayerId:
 * item 0 shows loading and sends the id unflushed, 1 opens dialog 11, 2 sends the id flushed.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class PhomSecondaryMenuListener implements AdapterView.OnItemClickListener {
	private PhomBoardActivity activity;

	PhomSecondaryMenuListener(PhomBoardActivity phomBoardActivity) {
		activity = phomBoardActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long idClicked) {
		// Nothing happens for an id of zero or below.
		if (activity.targetPlayerId > 0) {
			switch (position) {
			case 0:
				activity.showLoading();
				GameClient.sendIntNoFlush(activity.targetPlayerId);
				break;
			case 1:
				activity.showDialog(11);
				break;
			case 2:
				GameClient.sendIntFlush(activity.targetPlayerId);
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Maps the tapped row to a name in the array given at construction and looks up that player's id.
 * It sends the id with the game session's kind and slot.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class TienLenCardClickListener implements AdapterView.OnItemClickListener {
	private TienLenBoardActivity activity;
	private final String[] items;

	TienLenCardClickListener(final TienLenBoardActivity boardActivity, final String[] its) {
		activity = boardActivity;
		items = its;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position,
			final long id) {
		String name = items[position];
		int playerId = activity.getPlayerIdByName(name);
		// An id of 0 or less means no player was found, so nothing is sent.
		if (playerId > 0) {
			GameClient.sendByteIntSecond(activity.gameSession.kind, activity.gameSession.slot, playerId);
		}
	}
}

/*
 * Acts on the player in selectedPlayerId according to the tapped row. Row 0 sends the id with the
 * session's kind and slot, row 1 calls sendIntNoFlush, row 2 opens dialog 11 and row 3 calls
 * sendIntFlush.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class TienLenMenuClickListener implements AdapterView.OnItemClickListener {
	private TienLenBoardActivity activity;

	TienLenMenuClickListener(final TienLenBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position,
			final long id) {
		// When selectedPlayerId is 0 or less, no row does anything, and rows past 3 are also
		// ignored.
		if (activity.selectedPlayerId > 0) {
			switch (position) {
				case 0: {
					GameClient.sendByteIntSecond(activity.gameSession.kind, activity.gameSession.slot,
							activity.selectedPlayerId);
					return;
				}
				case 1: {
					// Only this row shows the loading indicator, and it does so before sending.
					activity.showLoading();
					GameClient.sendIntNoFlush(activity.selectedPlayerId);
					return;
				}
				case 2: {
					activity.showDialog(11);
					return;
				}
				case 3: {
					GameClient.sendIntFlush(activity.selectedPlayerId);
					return;
				}
			}
		}
	}
}

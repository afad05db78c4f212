/*
 * On each update, calls sendFireAction only when currentTurnSeat equals Session.player's id and
 * hasSurrendered is false.
 */
package vn.me.iwin.ui.games;

import vn.me.iwin.app.Session;
import vn.me.iwin.policy.Updatable;

final class XiDachTimeoutListener implements Updatable {
	private XiDachBoardActivity activity;

	XiDachTimeoutListener(final XiDachBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void update() {
		if (activity.currentTurnSeat == Session.player.id && !activity.hasSurrendered) {
			XiDachBoardActivity.sendFireAction(activity);
		}
	}
}

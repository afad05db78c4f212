package vn.me.iwin.ui.games;

import vn.me.iwin.policy.Refreshable;
import vn.me.iwin.app.Session;

/**
 * Cập nhật trạng thái menu theo lượt chơi
 * 
 */
final class TienLenPolicyListener implements Refreshable {
	private TienLenBoardActivity activity;

	/**
	 * Khoi tao
	 * 
	 * @param activity hoạt động liên kết
	 */
	TienLenPolicyListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void refresh() {
		// Item 2 is enabled only on the local user's turn and only when the board cards allow a
		// play.
		boolean ok = activity.turnPlayerId == Session.player.id && activity.cardsOnBoard.canPlay();
		activity.menuBar.setEnabledFlag(2, ok);
	}
}

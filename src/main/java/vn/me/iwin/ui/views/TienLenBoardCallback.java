/*
 * Resettable for the board view: reset clears the board with resetBoard and then refreshes it.
 */
package vn.me.iwin.ui.views;

import vn.me.iwin.policy.Resettable;

final class TienLenBoardCallback implements Resettable {

	private TienLenCardsOnBoardView board;

	TienLenBoardCallback(TienLenCardsOnBoardView cardsOnBoardView) {
		this.board = cardsOnBoardView;
	}

	@Override
	public final void reset() {
		board.resetBoard();
		TienLenCardsOnBoardView.refreshBoard(board);
	}
}

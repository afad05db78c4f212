/*
 * Maps StateController calls onto TetrisGame.movePiece commands for the TetrisBoardActivity's
 * game. start rotates; pause, resume, stop and release send left, right, one row down and hard
 * drop; setState turns states 1, 2 and 3 into left, right and down, or into the wall slides and
 * hard drop when changed is true.
 */
package vn.me.iwin.ui.games;

import vn.me.iwin.policy.StateController;

final class TetrisControlListener implements StateController {
	private TetrisBoardActivity activity;

	TetrisControlListener(TetrisBoardActivity tetrisBoardActivity) {
		activity = tetrisBoardActivity;
	}

	@Override
	public final void start() {
		activity.gameController.movePiece(1);
	}

	@Override
	public final void setState(int state, boolean changed) {
		boolean handled;
		final TetrisGame gameController = activity.gameController;
		switch (state) {
		case 1:
			handled = changed ? gameController.movePiece(8) : gameController.movePiece(3);
			break;
		case 2:
			handled = changed ? gameController.movePiece(9) : gameController.movePiece(4);
			break;
		case 3:
			handled = changed ? gameController.movePiece(6) : gameController.movePiece(5);
			break;
		default:
			handled = false;
			break;
		}
		// Any other state, or a false result (nothing falling, game over, hard drop or lock),
		// resets the board view's touch state.
		if (!handled) {
			activity.boardView.resetTouch();
		}
	}

	@Override
	public final void pause() {
		activity.gameController.movePiece(3);
	}

	@Override
	public final void resume() {
		activity.gameController.movePiece(4);
	}

	@Override
	public final void stop() {
		activity.gameController.movePiece(5);
	}

	@Override
	public final void release() {
		activity.gameController.movePiece(6);
	}
}

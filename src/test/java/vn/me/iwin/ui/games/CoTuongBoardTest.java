/*
 * Runs the shared chess jobs on Co Tuong (mode 5, draw codes 23 and 25) and adds the board's own
 * checks. Those cover the start conditions and the initial piece grid, an's move by taps, with the
 * sent bytes and the turn and clock changes, and binh's move replayed on a board turned for black.
 * Pieces and hints are read by reflection from the board view's pieceGrid and hintGrid, and taps
 * go through the shared tap with this view's "origin" field.
 */
package vn.me.iwin.ui.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.util.AppUtils;

/** Co Tuong (mode 5): the shared jobs (ChessTableJobs) and the board's own: start, moves, the turned board. */
public class CoTuongBoardTest extends ChessTableJobs {
	@Override
	int mode() {
		return 5;
	}

	@Override
	Class<? extends Activity> boardClass() {
		return CoTuongBoardActivity.class;
	}

	@Override
	int[] drawCodes() {
		// Index 0 is the code binh receives for an's draw offer and index 1 is the one for an's
		// decline, as drawIsAskedDeclined... waits on them.
		return new int[] { 23, 25 };
	}

	private CoTuongBoardActivity coTuong() {
		return (CoTuongBoardActivity) board;
	}

	/**
	 * Co Tuong's board view keeps its top-left point in a field named "origin". Chess uses another
	 * name.
	 */
	private void tap(int row, int col) {
		tap("origin", row, col);
	}

	/**
	 * Ready with binh not yet ready gives the unready toast. 99 coins, below the 100 bet, gives
	 * the not-enough-money toast and sends no 20. With 5000 the game starts with the mirrored back
	 * rows, a cannon (12) at row 7 column 1, an to move, and a 1200000 ms clock.
	 */
	@Test
	public void startWaitsForTheGuestAndTheBetThenSetsUpTheBoardRedToMove() {
		table(false);
		click(R.id.btnready);
		assertEquals(board.getString(R.string.tien_len_msg_unready), ShadowToast.getTextOfLatestToast());
		seat.command(16, rb().z(true));
		waitFor("binh ready", () -> board.getString(R.string.common_readyed_short).equals(
				text(R.id.co_tuong_board_player_time_2)));
		Session.player.setCoins(99);
		click(R.id.btnready);
		assertEquals(board.getString(R.string.tien_len_msg_not_enough_money), ShadowToast.getTextOfLatestToast());
		assertNull(an.client.lastReceived(20));
		Session.player.setCoins(5000);
		click(R.id.btnready);
		waitFor("the game", () -> coTuong().isPlaying);
		int[][] pieces = grid("pieceGrid");
		assertArrayEquals(new int[] { 4, 3, 2, 1, 0, 1, 2, 3, 4 }, pieces[0]);
		assertArrayEquals(new int[] { 11, 10, 9, 8, 7, 8, 9, 10, 11 }, pieces[9]);
		assertEquals(12, pieces[7][1]);
		assertEquals(an.id, coTuong().currentTurn);
		assertEquals(AppUtils.formatCountdown(1200000), text(R.id.co_tuong_board_player_time_0));
	}

	@Test
	public void ownMoveGoesToATargetOnlyOnTurnCapturesAndTheClocksTick() throws IOException {
		table(false);
		start(false);
		idle(1000);
		assertEquals(AppUtils.formatCountdown(178000), coTuong().readyButton.getText().toString());
		tap(7, 1); // the red cannon
		assertEquals(0, grid("hintGrid")[0][1]);
		tap(0, 0); // a black chariot out of the cannon's reach: BoardRules refuses, nothing goes out
		assertNull(an.client.lastReceived(21));
		tap(7, 1);
		tap(0, 1); // over the black cannon, onto the black horse
		waitFor("binh's turn", () -> coTuong().currentTurn == binh.id);
		DataInputStream move = payload(seat.last(21));
		move.readShort();
		assertEquals(an.id, move.readInt());
		assertEquals(164, move.readByte() & 255);
		assertEquals(52, move.readByte());
		assertEquals(1, count(an.client, 21));
		int[][] pieces = grid("pieceGrid");
		assertEquals(12, pieces[0][1]);
		assertEquals(-1, pieces[7][1]);
		tap(9, 0); // out of turn: no targets
		assertEquals(-1, grid("hintGrid")[8][0]);
	}

	@Test
	public void theOtherSidesMoveIsReplayedOnTheBoardTurnedForBlack() throws IOException {
		table(true);
		start(true);
		assertEquals(binh.id, coTuong().currentTurn);
		seat.command(21, rb().b(164).b(167)); // red's cannon to the middle file
		waitFor("an's turn", () -> coTuong().currentTurn == an.id);
		idle(200);
		int[][] pieces = grid("pieceGrid");
		assertEquals(-1, pieces[2][7]);
		assertEquals(5, pieces[2][4]);
		tap(9, 1); // an's own horse, drawn at the bottom
		tap(7, 2);
		waitFor("the move", () -> an.client.lastReceived(21) != null);
		DataInputStream move = payload(an.client.lastReceived(21));
		move.readShort();
		assertEquals(58, move.readByte());
		assertEquals(89, move.readByte());
	}
}

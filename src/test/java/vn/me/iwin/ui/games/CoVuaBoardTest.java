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
import vn.me.iwin.standin.Out;

/**
 * Co Vua (mode 9): the shared jobs (ChessTableJobs) and the board's own: start, moves with castling and promotion
 * from either side, check. Squares are written file * 10 + rank from white's side, as the wire has them.
 */
public class CoVuaBoardTest extends ChessTableJobs {
	/** Each side castles king's side after e4 e5 Nf3 Nc6 Bc4 Nf6, white moving first. */
	private static final int[] OPENING = { 41, 43, 46, 44, 60, 52, 17, 25, 50, 23, 67, 55, 40, 60 };
	/** Then black's h-pawn walks while white's a-pawn takes b7: black to move, ending with white's pawn on b7. */
	private static final int[] PAWN_RACE = { 76, 75, 1, 3, 75, 74, 3, 4, 74, 73, 4, 5, 73, 72, 5, 16, 36, 35 };

	@Override
	int mode() {
		return 9;
	}

	@Override
	Class<? extends Activity> boardClass() {
		return CoVuaBoardActivity.class;
	}

	@Override
	int[] drawCodes() {
		return new int[] { 25, 26 };
	}

	private CoVuaBoardActivity coVua() {
		return (CoVuaBoardActivity) board;
	}

	/** Taps a square as an sees it: white at the bottom for white, turned half round for black. */
	private void tapSquare(int square) {
		boolean white = coVua().boardAnimator.playerSide == an.id;
		int file = square / 10;
		int rank = square % 10;
		tap("boardOrigin", white ? 7 - rank : rank, white ? file : 7 - file);
	}

	/** Plays the moves in turn: an's by taps on the board, binh's by the seat. */
	private void play(int... moves) {
		for (int i = 0; i < moves.length; i += 2) {
			if (coVua().currentTurnColor == an.id) {
				tapSquare(moves[i]);
				tapSquare(moves[i + 1]);
				waitFor("an's move", () -> coVua().currentTurnColor == binh.id);
			} else {
				seat.command(21, rb().b(moves[i]).b(moves[i + 1]));
				waitFor("binh's move", () -> coVua().currentTurnColor == an.id);
			}
			idle(200);
		}
	}

	@Test
	public void startWaitsForTheGuestThenSetsUpTheBoardWhiteToMove() {
		table(false);
		click(R.id.btnready);
		assertEquals(board.getString(R.string.tien_len_msg_unready), ShadowToast.getTextOfLatestToast());
		assertNull(an.client.lastReceived(20));
		start(false);
		int[][] pieces = grid("board");
		assertArrayEquals(new int[] { 9, 7, 8, 10, 11, 8, 7, 9 }, pieces[0]);
		assertArrayEquals(new int[] { 6, 6, 6, 6, 6, 6, 6, 6 }, pieces[1]);
		assertArrayEquals(new int[] { 3, 1, 2, 4, 5, 2, 1, 3 }, pieces[7]);
		assertEquals(an.id, coVua().currentTurnColor);
	}

	@Test
	public void ownMovesGoToReachableSquaresCastleAndPromote() throws IOException {
		table(false);
		start(false);
		tapSquare(41); // e2
		assertEquals(0, grid("hintBoard")[4][4]);
		tapSquare(46); // a black pawn is no square the pawn reaches: nothing goes out
		assertNull(an.client.lastReceived(21));
		play(OPENING);
		DataInputStream castle = payload(seat.last(21));
		assertEquals(an.id, castle.readInt());
		assertEquals(40, castle.readByte());
		assertEquals(60, castle.readByte());
		castle.skipBytes(8);
		assertEquals(8, castle.readByte());
		int[][] pieces = grid("board");
		assertArrayEquals(new int[] { -1, 3, 5, -1 }, new int[] { pieces[7][4], pieces[7][5], pieces[7][6], pieces[7][7] });
		play(PAWN_RACE);
		tapSquare(16);
		tapSquare(7); // b7 takes the rook on a8
		waitFor("the chooser", () -> dialog().isShowing() && dialog().findViewById(R.id.radio_q) != null);
		dialog().findViewById(R.id.radio_q).performClick();
		waitFor("the queen", () -> coVua().currentTurnColor == binh.id);
		idle(200);
		assertEquals(4, grid("board")[0][0]);
		DataInputStream choice = payload(an.client.lastReceived(91));
		choice.readShort();
		assertEquals(8, choice.readByte());
		assertEquals(5, choice.readByte());
	}

	@Test
	public void theOtherSidesMovesAreAppliedCastlingPromotionAndCheck() {
		table(true);
		start(true);
		play(OPENING);
		int[][] pieces = grid("board"); // black's side: white's king's side is on the left
		assertArrayEquals(new int[] { -1, 5, 3, -1 }, new int[] { pieces[0][0], pieces[0][1], pieces[0][2], pieces[0][3] });
		play(PAWN_RACE);
		seat.command(21, rb().b(16).b(7));
		waitFor("binh choosing", () -> seat.last(91) != null);
		seat.command(91, rb().b(8).b(5));
		waitFor("an's turn", () -> coVua().currentTurnColor == an.id);
		idle(200);
		assertEquals(4, grid("board")[7][7]);
		seat.table.broadcast(62, new Out().b(1)); // the seat's driver says black's king is in check
		Object mark = ((Object[]) field(board.findViewById(R.id.co_tuong_board_cards), "selectedCells"))[0];
		waitFor("the check", () -> (Integer) field(mark, "row") == 7);
		assertEquals(3, field(mark, "column"));
	}
}

package vn.me.iwin.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vn.me.iwin.app.Session;
import vn.me.iwin.model.Offset;
import vn.me.iwin.model.Profile;
import vn.me.iwin.ui.views.CoVuaOnBoardView;

/**
 * ChessGame's rules as the first mover (white, player 7, at the bottom) sees them: board[row][col], codes 1x white,
 * 2x black. A move the player picks goes to the server; what comes back is applied with applyMove.
 */
@RunWith(RobolectricTestRunner.class)
public class ChessGameTest {
	private ChessGame game;
	private final ArrayList<Offset> targets = new ArrayList<Offset>();

	@Before
	public void whiteToMove() {
		Session.player = new Profile();
		Session.player.id = 7;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		game = new ChessGame(new CoVuaOnBoardView(activity, null));
		game.flipped = true;
		game.playerSide = 7;
		game.opponentSide = 8;
		game.turn = 7;
		ChessGame.resetBoard(game);
		game.setLegalMoves(targets);
	}

	/** Touches a square with nothing selected: the squares the piece there may go to, as "row,col". */
	private List<String> select(int row, int col) {
		game.onSquareTouched(row, col);
		List<String> squares = new ArrayList<String>();
		for (Offset target : targets) {
			squares.add(target.offsetY + "," + target.offsetX);
		}
		return squares;
	}

	@Test
	public void aPieceGoesOnlyWhereItMayAndTheServersEchoMovesIt() {
		assertEquals(List.of("4,4", "5,4"), select(6, 4));
		assertEquals(List.of("5,0", "5,2"), select(7, 1));
		assertEquals(List.of(), select(7, 0)); // the rook is shut in
		game.onSquareTouched(4, 0); // no square of the rook: dropped, nothing sent
		assertFalse(game.moveSent);
		game.applyMove((byte) 0, 7, (byte) 41, (byte) 43, 8); // e2-e4 as the server sends it back
		assertEquals(11, game.board[4][4]);
		assertEquals(0, game.board[6][4]);
		assertEquals(8, game.turn);
	}

	@Test
	public void theKingCastlesOverSafeSquaresAndTheRookFollows() {
		game.board[7][5] = 0;
		game.board[7][6] = 0;
		game.board[6][5] = 0;
		game.board[3][5] = 24; // a black rook on the open f-file
		assertFalse(select(7, 4).contains("7,6"));
		game.board[7][1] = 0;
		game.board[7][2] = 0;
		game.board[7][3] = 0;
		assertTrue("the other wing is still open", select(7, 4).contains("7,2"));
		game.board[3][5] = 0;
		game.board[6][7] = 21; // a black pawn on h2 guards g1
		assertFalse(select(7, 4).contains("7,6"));
		game.board[6][7] = 11;
		assertTrue(select(7, 4).contains("7,6"));
		game.applyMove((byte) 8, 7, (byte) 40, (byte) 60, 8);
		assertEquals(16, game.board[7][6]);
		assertEquals(14, game.board[7][5]);
		assertEquals(0, game.board[7][7]);
		assertEquals(0, game.board[7][4]);
	}

	@Test
	public void aPawnOnTheLastRankBecomesTheChosenPiece() {
		game.board[1][0] = 11;
		game.board[0][0] = 0;
		assertEquals(List.of("0,0", "0,1"), select(1, 0));
		game.beginPromotion(7); // the server asks this player for the piece
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		game.applyMove((byte) 5, 7, (byte) 6, (byte) 7, 8); // a7-a8, a queen
		assertEquals(15, game.board[0][0]);
		assertEquals(0, game.board[1][0]);
	}
}

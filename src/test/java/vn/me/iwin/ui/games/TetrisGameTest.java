package vn.me.iwin.ui.games;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import vn.me.iwin.R;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;
import vn.me.iwin.ui.StandInJobs;

/** TetrisGame's rules on a started Tetris board, with the pieces given by the test (types: 0 O, 1 I). */
@Config(qualifiers = "w480dp-h800dp")
public class TetrisGameTest extends StandInJobs {
	private TetrisBoardActivity board;
	private Client an;

	private TetrisGame game(byte... pieces) {
		server.addAccount("an", "pw", 5000);
		server.addAccount("binh", "pw", 3000);
		board = enterTable("an", "pw", 8, 0, 0, TetrisBoardActivity.class);
		an = server.account("an").client;
		Client binh = server.seat("binh");
		binh.command(61, new Out().b(8));
		binh.command(8, new Out().b(1).b(1).u(""));
		binh.command(16, new Out().b(1).b(1).z(true));
		waitFor("binh ready", () -> ((TextView) board.findViewById(R.id.co_tuong_board_player_time_2)).length() > 0);
		board.findViewById(R.id.btnready).performClick();
		waitFor("the start", () -> board.gameController.pieceFalling);
		board.gameController.setPieceSequence(pieces);
		board.gameController.start();
		return board.gameController;
	}

	/** Each lock an reported (21): sequence index, type, rotation, x, y. */
	private List<byte[]> locks(int count) {
		List<byte[]> locks = new ArrayList<byte[]>();
		waitFor(count + " locks", () -> {
			locks.clear();
			for (Client.Frame frame : an.received) {
				if (frame.command == 21) {
					locks.add(Arrays.copyOfRange(frame.data, 2, 7));
				}
			}
			return locks.size() >= count;
		});
		return locks;
	}

	@Test
	public void aFullRowClearsAndTheStackMovesDown() {
		TetrisGame game = game((byte) 1, (byte) 1, (byte) 0);
		game.movePiece(8);
		game.movePiece(6);
		game.movePiece(4);
		game.movePiece(6);
		game.movePiece(9);
		game.movePiece(6);
		// I at columns 0-3 and 4-7, O at 8-9: the bottom row is full and clears
		assertEquals(board.getString(R.string.tetris_row) + " 1", ((TextView) board.findViewById(R.id.co_tuong_board_player_time_0))
				.getText().toString());
		game.movePiece(6);
		// the next I lies on the bottom row again, beside the O's upper half that moved down
		assertEquals(20, locks(4).get(3)[4]);
	}

	@Test
	public void aRotationBlockedByAWallIsRefusedAndThePieceStepsOffTheWall() {
		TetrisGame game = game((byte) 1);
		game.movePiece(1);
		game.movePiece(8);
		game.movePiece(1);
		game.movePiece(6);
		game.movePiece(1);
		game.movePiece(9);
		game.movePiece(1);
		game.movePiece(6);
		List<byte[]> locks = locks(2);
		// upright I (its column 2 in the box) at the left wall: lying down would take columns -2..1, so it stays
		// upright and steps one column off the wall
		assertEquals(1, locks.get(0)[2]);
		assertEquals(1, locks.get(0)[3] + 2);
		// the same at the right wall, where lying down would reach column 10
		assertEquals(1, locks.get(1)[2]);
		assertEquals(8, locks.get(1)[3] + 2);
	}

	@Test
	public void inputAfterTheLockDelayLocksThePieceAndLeavesTheNextOneWhereItSpawned() throws Exception {
		TetrisGame game = game((byte) 0);
		while (!game.lockPending) {
			game.movePiece(5);
		}
		Thread.sleep(game.dropDelay + 100);
		game.movePiece(3);
		game.movePiece(6);
		List<byte[]> locks = locks(2);
		assertEquals(locks.get(0)[3], locks.get(1)[3]);
	}
}

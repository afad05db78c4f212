/*
 * Robolectric tests that drive the Tetris board screen as account "an" while "binh", a seated
 * client of the server from StandInJobs, answers with raw commands built with Out. Most tests call
 * sit to seat both players, then start to begin a game, then act through clicks, touch events or
 * binh's commands. Checks read the board's views, the game controller's fields, Session, and the
 * frames an's client sent or received. Because waitFor and idle run the main looper and move its
 * clock forward, timed piece drops and server replies happen in order without real waiting.
 */
package vn.me.iwin.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.TableEntry;
import vn.me.iwin.standin.Account;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.FriendListActivity;
import vn.me.iwin.ui.StandInJobs;
import vn.me.iwin.ui.TopRateActivity;
import vn.me.iwin.ui.WaitingRoomActivity;

/**
 * The fixed screen size matters: swipe derives its cell size from the display height, and
 * assertInWindow checks that the controls fit this window.
 */
@Config(qualifiers = "w480dp-h800dp")
public class TetrisBoardTest extends StandInJobs {
	/**
	 * Set by sit in each test; text, chat, swipe, hold and locks all read it, so sit must run
	 * first.
	 */
	private TetrisBoardActivity board;
	private Client binh;
	private Account an;

	/** "binh" (a stand-in seat, 3000 coins) and "an" (5000 coins, 150 points) at room 1, table 1 of Tetris. */
	private void sit(boolean anHosts) {
		an = server.addAccount("an", "pw", 5000);
		// 150 points is the base that the result test checks as 160 after a win.
		an.points = 150;
		server.addAccount("binh", "pw", 3000);
		binh = server.seat("binh");
		// The byte 8 is the same value passed to enterTable and expected as the top-rate list's
		// extra_id.
		binh.command(61, new Out().b(8));
		// Join order decides the host: with anHosts, an enters the empty table first and binh
		// joins after, so the crown shows on an's seat.
		if (!anHosts) {
			binh.command(8, new Out().b(1).b(1).u(""));
		}
		board = enterTable("an", "pw", 8, 0, 0, TetrisBoardActivity.class);
		if (anHosts) {
			binh.command(8, new Out().b(1).b(1).u(""));
		}
		// Seat 2 is binh's view; waiting for his name means every test starts with both seats
		// shown.
		waitFor("binh's seat", () -> text(R.id.co_tuong_board_player_2, R.id.player_on_board_username).equals("binh"));
	}

	/** binh gets ready, an starts. */
	private void start() {
		binh.command(16, new Out().b(1).b(1).z(true));
		// A non-empty time field on binh's seat is the sign his ready arrived; clicking btnready
		// before that could act on a table where he is not ready yet.
		waitFor("binh ready", () -> ((TextView) board.findViewById(R.id.co_tuong_board_player_time_2)).length() > 0);
		board.findViewById(R.id.btnready).performClick();
		// pieceFalling turns true once the first piece is in play, so callers may move it right
		// away.
		waitFor("the start", () -> board.gameController.pieceFalling);
	}

	/**
	 * The seats reuse the same child ids, so the lookup must start from the seat's own view.
	 */
	private String text(int parent, int id) {
		return ((TextView) board.findViewById(parent).findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) board.findViewById(id)).getText().toString();
	}

	private static String result(int id) {
		TextView view = (TextView) dialog().findViewById(id);
		// Returning "" when the current dialog lacks the view lets waitFor predicates poll before
		// the result dialog opens.
		return view == null ? "" : view.getText().toString();
	}

	private static void idle(long millis) {
		// Advances the main looper's clock by millis and runs every task due in that time, which
		// is what makes pieces fall in tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Presses a button for this long (auto-repeat every 300 ms while held). */
	private void hold(int id, long millis) {
		View button = board.findViewById(id);
		long now = SystemClock.uptimeMillis();
		// Down and up share one event time; the hold length comes only from idling between them,
		// so millis 0 is a single press.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle(millis);
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs tasks posted by the release before the caller reads state.
		idle(0);
	}

	/** A swipe on the board by (dx, dy) cells; (0, 0) is a tap. */
	private void swipe(float dx, float dy) {
		View view = board.boardView;
		// The height, 6 and 21 are ints, so this divides as ints before widening; for example 800
		// gives 794 / 21 = 37 pixels per cell.
		float cell = (board.getWindowManager().getDefaultDisplay().getHeight() - 6) / 21;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
		// Without a MOVE the gesture is a plain down and up at (200, 200), which the board treats
		// as a tap.
		if (dx != 0 || dy != 0) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200 + dx * cell, 200 + dy * cell, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200 + dx * cell, 200 + dy * cell, 0));
		idle(0);
	}

	/** The locked pieces an reported (21), each as sequence index, type, rotation, x, y. */
	private List<byte[]> locks(int count) {
		// The returned list may hold more than count locks, since it is read again after the wait.
		waitFor(count + " locks", () -> locksSoFar().size() >= count);
		return locksSoFar();
	}

	private List<byte[]> locksSoFar() {
		List<byte[]> locks = new ArrayList<byte[]>();
		for (Client.Frame frame : an.client.received) {
			if (frame.command == 21) {
				// Bytes 0 and 1 are skipped; binh's own 21 commands put 1, 1 there ahead of the
				// sequence index.
				locks.add(Arrays.copyOfRange(frame.data, 2, 7));
			}
		}
		return locks;
	}

	private String chat(int id) {
		return ((TextView) board.findViewById(id).findViewById(R.id.message_chat_msg)).getText().toString();
	}

	private static void pickItem(int position) {
		((ListView) dialog().findViewById(R.id.message_list)).performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sitShowsBothSeatsAndFollowsJoinsAndLeaves() {
		sit(true);
		assertEquals("an", text(R.id.co_tuong_board_player_0, R.id.player_on_board_username));
		// Coins show with a dot between thousands, so 3000 reads "3.000 $".
		assertEquals("3.000 $", text(R.id.co_tuong_board_player_2, R.id.player_on_board_money));
		assertEquals(R.drawable.crown_icon, shadowOf(((ImageView) board.findViewById(R.id.co_tuong_board_player_0)
				.findViewById(R.id.player_on_board_ready)).getDrawable()).getCreatedFromResId());
		// After binh's 15 his seat hides and btnready turns off, since no opponent is left.
		binh.command(15, new Out().b(1).b(1));
		waitFor("binh gone", () -> board.findViewById(R.id.co_tuong_board_player_2).getVisibility() == View.INVISIBLE);
		assertTrue(!board.findViewById(R.id.btnready).isEnabled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readyThenStartDealsTheStandInsSequence() throws IOException {
		sit(true);
		start();
		assertEquals(board.getString(R.string.common_readyed), ((TextView) board.findViewById(R.id.co_tuong_board_chat_message_2)
				.findViewById(R.id.message_chat_msg)).getText().toString());
		assertEquals(board.getString(R.string.tetris_level) + " 1", text(R.id.btnready));
		assertNotNull(board.nextImage.getDrawable());
		assertInWindow(board.getWindow(), board.boardView, board.findViewById(R.id.co_tuong_board_player_0), board.findViewById(R.id.btnready),
				board.findViewById(R.id.btn_left), board.findViewById(R.id.btn_down_end));
		// Reads the last 20 that binh received; the byte after the first three is the first piece
		// type, which the lock must match.
		DataInputStream in = binh.last(20).input();
		in.skipBytes(3);
		byte first = in.readByte();
		// the first piece of the sequence falls a row each half second and locks on the floor
		idle(11000);
		byte[] lock = locks(1).get(0);
		assertEquals(0, lock[0]);
		assertEquals(first, lock[1]);
		// y 20 is the lowest row of the 21 that swipe also divides the height by.
		assertEquals(20, lock[4]);
	}

	@Test
	public void buttonsAndSwipesMoveRotateAndDropThePieceWithinWallsAndOnTheStack() {
		sit(true);
		start();
		((ViewGroup) board.findViewById(R.id.btn_left).getParent()).getChildAt(4).performClick();
		// The click on the button row's fifth child just before turns the piece to rotation 1,
		// which the lock shows; 1500 ms of held left carries it to the wall.
		hold(R.id.btn_left, 1500);
		hold(R.id.btn_right, 0);
		hold(R.id.btn_down, 0);
		hold(R.id.btn_down_end, 0);
		// upright: the I piece's column is 2 in its box, the O's 0, the others' 1; against the wall, then one right
		byte[] first = locks(1).get(0);
		assertEquals(1, first[2]);
		// x puts the piece's column at 1: an I (type 1) at -1 has column 2 in its box, so -1 + 2 =
		// 1; an O at 1 plus column 0 gives 1; others at 0 plus column 1 give 1.
		assertEquals(first[1] == 1 ? -1 : first[1] == 0 ? 1 : 0, first[3]);
		// The resting y differs by type: 18 for an upright I, 20 for an O, 19 for the rest.
		assertEquals(first[1] == 1 ? 18 : first[1] == 0 ? 20 : 19, first[4]);
		// Three cells left then one right and one back keeps the piece at the left wall; the two
		// taps turn it, and the three-row downward swipe drops it.
		swipe(-3, 0);
		swipe(1, 0);
		swipe(-1, 0);
		swipe(0, 0);
		swipe(0, 0);
		swipe(0, 3);
		// turned over at the left wall, it stops on the first piece, above where it would lie on the floor
		byte[] second = locks(2).get(1);
		assertEquals(2, second[2]);
		assertEquals(0, second[3]);
		// A smaller y than the floor value means it rests on the first piece.
		assertTrue(second[4] < (second[1] == 0 ? 20 : 19));
	}

	@Test
	public void theOtherSidesClearsPushGarbageUnderTheStackUntilItTopsOut() {
		sit(true);
		start();
		// binh locks upright I pieces (their box's column 2) on the floor, one a column: each ten fill four rows
		for (int i = 0; i < 50; i++) {
			// x is i % 10 - 2, so with the I's column 2 in its box: i = 0 gives x -2, column 0,
			// and i = 9 gives x 7, column 9; ten locks at y 18 fill four rows.
			binh.command(21, new Out().b(1).b(1).b(i).b(1).b(1).b(i % 10 - 2).b(18));
			// After the tenth lock four rows are full, which must raise an's level to 2.
			if (i == 9) {
				waitFor("the first rows", () -> text(R.id.btnready).equals(board.getString(R.string.tetris_level) + " 2"));
				// an's score, the garbage waiting for its next lock (80 id 1, sent just before the speed) and its speed
				List<Client.Frame> sent = an.client.sent;
				assertEquals(Arrays.asList(board.getString(R.string.tetris_row) + " 4", "[1, 4]", 400),
						Arrays.asList(text(R.id.co_tuong_board_player_time_2), Arrays.toString(sent.get(sent.size() - 2).data),
								board.gameController.dropDelay));
			}
		}
		// the speed reaches 5 at 16 rows, before the last four rows come in
		waitFor("the garbage", () -> text(R.id.co_tuong_board_player_time_2).equals(board.getString(R.string.tetris_row) + " 20"));
		// 50 locks fill 20 rows; the level shown is 5 with a 100 ms drop delay, down from 400 at
		// level 2.
		assertEquals(board.getString(R.string.tetris_level) + " 5", text(R.id.btnready));
		assertEquals(100, board.gameController.dropDelay);
		hold(R.id.btn_down_end, 0);
		// it lands on the floor (20) and the 20 rows push it up to the top, so the next piece has no room
		assertEquals(0, locks(2).get(0)[4]);
		assertEquals(-1, locks(2).get(1)[4]);
		// binh's 37 marks the result; the dialog text is read only once it exists.
		waitFor("the result", () -> binh.last(37) != null && result(R.id.result_txt_2).length() > 0);
		assertEquals("an: " + board.getString(R.string.chess_lose), result(R.id.result_txt_2));
	}

	@Test
	public void drawOffersAreAnsweredAndResigningLoses() {
		sit(true);
		start();
		// The confirm in the next step sends the offer, which binh receives as a 24.
		board.findViewById(R.id.teris_board_xin_hoa).performClick();
		clickDialog(R.id.positiveButton);
		waitFor("the offer at binh's", () -> binh.last(24) != null);
		// A false answer must show a refusal in binh's chat bubble; a true one from binh opens
		// an's own accept dialog.
		binh.command(24, new Out().b(1).b(1).z(false));
		waitFor("the refusal", () -> chat(R.id.co_tuong_board_chat_message_2).contains(board.getString(R.string.chess_opp_not_agree)));
		binh.command(24, new Out().b(1).b(1).z(true));
		waitFor("binh's offer", () -> board.getString(R.string.chess_opp_want_draw).equals(result(R.id.message)));
		clickDialog(R.id.positiveButton);
		waitFor("the drawn result", () -> binh.last(37) != null && result(R.id.result_txt_2).length() > 0);
		assertEquals("an: " + board.getString(R.string.chess_draw), result(R.id.result_txt_2));
		assertTrue(!board.gameController.playing);
		// The negative button closes the result dialog, and btnready then sets an ready again so
		// start can run a second game.
		clickDialog(R.id.negativeButton);
		board.findViewById(R.id.btnready).performClick();
		start();
		board.findViewById(R.id.teris_board_xin_thua).performClick();
		clickDialog(R.id.positiveButton);
		waitFor("the lost result", () -> !board.gameController.playing);
		assertEquals("an: " + board.getString(R.string.chess_lose), result(R.id.result_txt_2));
		// After the single resignation, an's record for id 8 holds 1 at index 3.
		assertEquals(1, an.record(8)[3]);
	}

	@Test
	public void theResultMovesCoinsAndPointsOnTheBoardAndInTheSession() {
		sit(true);
		start();
		// binh's 27 ends the game as an's win: 5000 coins become 5100 and 150 points become 160,
		// both in Session and on an's seat.
		binh.command(27, new Out().b(1).b(1));
		waitFor("the result", () -> result(R.id.result_txt_2).length() > 0);
		assertEquals("an: " + board.getString(R.string.chess_win), result(R.id.result_txt_2));
		assertEquals("binh: " + board.getString(R.string.chess_lose), result(R.id.result_txt_1));
		assertEquals(5100, Session.player.getCoins());
		assertEquals(160, Session.player.getPoints());
		assertEquals("5.100 $", text(R.id.co_tuong_board_player_0, R.id.player_on_board_money));
		assertEquals("Level 2+30%", text(R.id.co_tuong_board_player_0, R.id.player_on_board_level));
		assertEquals(board.getString(R.string.common_continue), text(R.id.btnready));
	}

	@Test
	public void chatFromTheBarOrTheKeyboardReachesBothAndEmoticonsGoIntoTheBar() {
		sit(true);
		board.findViewById(R.id.teris_board_chat).performClick();
		assertEquals(View.VISIBLE, board.chatLayout.getVisibility());
		board.chatText.setText("hello");
		((ViewGroup) board.chatLayout).getChildAt(1).performClick();
		assertEquals("hello", chat(R.id.co_tuong_board_chat_message_0));
		board.chatText.setText("again");
		board.chatText.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor("the line at binh's", () -> binh.last(9) != null && new String(binh.last(9).data).endsWith("again"));
		binh.command(9, new Out().b(1).b(1).u("hi an"));
		waitFor("binh's line", () -> chat(R.id.co_tuong_board_chat_message_2).contains("hi an"));
		// The emoticon popup's first item, touched down and up, puts ":)" into the chat field
		// instead of sending it.
		board.onEmoticonsClicked(board.findViewById(R.id.teris_board_chat));
		View smileys = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		smileys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		smileys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(":)", board.chatText.getText().toString());
	}

	@Test
	public void theHostSetsBetAndPasswordAndTheTableListShowsItLocked() {
		sit(true);
		board.findViewById(R.id.teris_board_dat_cuoc).performClick();
		((TextView) dialog().findViewById(R.id.dlg_input_value)).setText("500");
		clickDialog(R.id.positiveButton);
		waitFor("the new bet", () -> "500$".equals(text(R.id.co_tuong_board_bet_money)));
		board.findViewById(R.id.teris_board_mat_khau).performClick();
		((TextView) dialog().findViewById(R.id.dlg_input_value)).setText("abc");
		clickDialog(R.id.positiveButton);
		board.findViewById(R.id.teris_board_leave).performClick();
		waitFor("the leave", () -> an.client.lastReceived(15) != null);
		assertTrue(board.isFinishing());
		// Back on the table list the board was opened from
		BoardListActivity tables = start(BoardListActivity.class, new Intent().putExtra("extra_room_id", (byte) 1)
				.putExtra("extra_room_name", "1"));
		GridView grid = (GridView) tables.findViewById(R.id.board_list);
		waitFor("the tables", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		TableEntry table = (TableEntry) grid.getAdapter().getItem(0);
		assertTrue(table.msgRead);
		assertEquals(500, table.msgId);
	}

	@Test
	public void aKickedPlayersBoardClosesToTheTableList() {
		// binh hosts, so his 11 with an's id removes an and closes her board to the table list.
		sit(false);
		binh.command(11, new Out().b(1).b(1).i(an.id));
		waitFor("the kick", board::isFinishing);
		next(board, BoardListActivity.class);
	}

	@Test
	public void theSeatMenuShowsTheRecordAddsAFriendSendsAMessageAndKicks() {
		sit(true);
		View seat = board.findViewById(R.id.co_tuong_board_player_2);
		seat.performClick();
		pickItem(1);
		waitFor("the record", () -> "binh".equals(result(R.id.user_details_dialog_username)));
		seat.performClick();
		pickItem(3);
		waitFor("the friend request", () -> an.client.lastReceived(32) != null);
		seat.performClick();
		pickItem(2);
		((TextView) dialog().findViewById(R.id.dlg_input_value)).setText("hi binh");
		clickDialog(R.id.positiveButton);
		waitFor("the message", () -> binh.last(5) != null);
		seat.performClick();
		pickItem(0);
		waitFor("binh kicked", () -> seat.getVisibility() == View.INVISIBLE);
		// Picking kick must take binh off the table, not just hide his seat.
		assertNull(binh.table);
	}

	@Test
	public void theInviteMenuOpensTheWaitingRoomFriendsAndStrongestLists() {
		sit(true);
		String[] screens = { WaitingRoomActivity.class.getName(), FriendListActivity.class.getName(),
				TopRateActivity.class.getName() };
		// The invite popup's three items open, in order, the waiting room, the friend list with
		// the invite action, and the top-rate list for id 8.
		for (int i = 0; i < 3; i++) {
			board.findViewById(R.id.teris_board_invite).performClick();
			((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.tracks)).getChildAt(i).performClick();
			Intent intent = shadowOf(board).getNextStartedActivity();
			assertEquals(screens[i], intent.getComponent().getClassName());
			if (i == 1) {
				assertEquals("action_invite_friend_list", intent.getAction());
			}
			if (i == 2) {
				assertEquals(8, intent.getByteExtra("extra_id", (byte) 0));
			}
		}
	}

	@Test
	public void backDuringAGameAsksThenLeavesToTheTableList() {
		sit(true);
		start();
		// During a game back asks first; confirming sends the leave, and binh is left alone at the
		// table.
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(R.id.positiveButton);
		waitFor("the leave", () -> an.client.lastReceived(15) != null);
		assertTrue(board.isFinishing());
		next(board, BoardListActivity.class);
		waitFor("binh alone", () -> binh.table.players().size() == 1);
	}
}

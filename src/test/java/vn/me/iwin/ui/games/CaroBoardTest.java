package vn.me.iwin.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import java.util.Arrays;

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

@Config(qualifiers = "w480dp-h800dp")
public class CaroBoardTest extends StandInJobs {
	/**
	 * Set by sit and null before it.
	 */
	private CaroBoardActivity board;
	private Client binh;
	private Account an;

	/** "binh" (a stand-in seat, 3000 coins) and "an" (5000) at room 1, table 1; an comes from the table list. */
	private void sit(boolean anHosts) {
		// an's 5000 coins and 150 points are the starting values the win test checks falling to
		// 4900 and 140.
		an = server.addAccount("an", "pw", 5000);
		an.points = 150;
		server.addAccount("binh", "pw", 3000);
		binh = server.seat("binh");
		// binh picks game mode 1 with command 61; the strongest-players intent later carries the
		// same 1.
		binh.command(61, new Out().b(1));
		if (!anHosts) {
			binh.command(8, new Out().b(1).b(1).u(""));
		}
		// an enters room 1 from the table list and must land on CaroBoardActivity.
		board = enterTable("an", "pw", 1, 0, 0, CaroBoardActivity.class);
		if (anHosts) {
			binh.command(8, new Out().b(1).b(1).u(""));
		}
		// binh's name at seat 2 shows his join has reached an's board.
		waitFor("binh's seat", () -> text(R.id.co_tuong_board_player_2, R.id.player_on_board_username).equals("binh"));
		// Advances the main looper clock by 50 ms so anything the board posted with a short delay
		// runs before the test acts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** binh gets ready, an starts: an moves first. */
	private void start() {
		// binh's ready command; his seat's time text filling in is what the wait takes as his
		// ready state.
		binh.command(16, new Out().b(1).b(1).z(true));
		waitFor("binh ready", () -> ((TextView) board.findViewById(R.id.co_tuong_board_player_time_2)).length() > 0);
		// As host, an's ready button starts the game; start may run again after a result dialog is
		// closed.
		board.readyButton.performClick();
		waitFor("the start", () -> board.gameStarted);
	}

	private String text(int parent, int id) {
		return ((TextView) board.findViewById(parent).findViewById(id)).getText().toString();
	}

	/** A tap on the cell at (row, col), in the board view's geometry after its setup (two zoom steps, cursor in the middle). */
	private void tap(int row, int col) {
		View view = board.findViewById(R.id.tetris_on_board_view);
		// Worked example: a 480-pixel side gives side/20 = 24, so cell = 48 and offset = 240 - 480
		// = -240; cell (9, 9) lands at x = y = -240 + 432 + 24 = 216. Integer division rounds
		// other sides down to a multiple of 20 first.
		int side = Math.min(view.getWidth(), view.getHeight());
		int cell = side / 20 * 2;
		float offset = side / 2 - side / 20 * 20;
		// Touches the middle of the cell, half a cell past its corner.
		float x = offset + col * cell + cell / 2f, y = offset + row * cell + cell / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts the command 21 frames an's app has sent; taps that must send nothing leave this count
	 * unchanged.
	 */
	private int moves() {
		int count = 0;
		for (Client.Frame frame : an.client.received) {
			count += frame.command == 21 ? 1 : 0;
		}
		return count;
	}

	private String chat(int id) {
		return ((TextView) board.findViewById(id).findViewById(R.id.message_chat_msg)).getText().toString();
	}

	/** A text of the dialog shown last, or "" while that dialog has none. */
	private static String result(int id) {
		TextView view = (TextView) dialog().findViewById(id);
		// Returns "" rather than failing while the shown dialog has no such view, so waits can
		// poll it before the result dialog is up.
		return view == null ? "" : view.getText().toString();
	}

	/** Every line of the result dialog and its OK button. */
	private static View[] resultViews() {
		// Both players' result, money and level lines plus the close button, all of which must fit
		// in the dialog's window.
		int[] ids = { R.id.result_txt_1, R.id.money_txt_1, R.id.level_txt_1, R.id.result_txt_2, R.id.money_txt_2,
				R.id.level_txt_2, R.id.negativeButton };
		View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = dialog().findViewById(ids[i]);
		}
		return views;
	}

	private static void pickItem(int position) {
		((ListView) dialog().findViewById(R.id.message_list)).performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sitShowsBothSeatsAndFollowsJoinsAndLeaves() {
		sit(true);
		assertEquals("an", text(R.id.co_tuong_board_player_0, R.id.player_on_board_username));
		assertEquals("3.000 $", text(R.id.co_tuong_board_player_2, R.id.player_on_board_money));
		assertEquals(R.drawable.crown_icon, shadowOf(((ImageView) board.findViewById(R.id.co_tuong_board_player_0)
				.findViewById(R.id.player_on_board_ready)).getDrawable()).getCreatedFromResId());
		binh.command(15, new Out().b(1).b(1));
		// Unlike the card boards, a left seat here turns INVISIBLE, and with one player left the
		// ready button is disabled.
		waitFor("binh gone", () -> board.findViewById(R.id.co_tuong_board_player_2).getVisibility() == View.INVISIBLE);
		assertTrue(!board.readyButton.isEnabled());
	}

	@Test
	public void readyThenStartWithTheChosenTurnTime() throws IOException {
		sit(true);
		// The first row of the turn-time list is picked before the start.
		board.findViewById(R.id.caro_board_set_time).performClick();
		pickItem(0);
		start();
		// The byte after room and board in an's start frame is 0, and the frame binh gets carries
		// the turn time as 20000 ms, which the board shows as 20 seconds.
		assertEquals(0, an.client.lastReceived(20).data[2]);
		DataInputStream in = binh.last(20).input();
		in.skipBytes(2);
		assertEquals(20000, in.readInt());
		assertEquals(20, board.secondsLeft);
		// binh's seat chat shows the readied text after his ready.
		assertEquals(board.getString(R.string.common_readyed), ((TextView) board.findViewById(R.id.co_tuong_board_chat_message_2)
				.findViewById(R.id.message_chat_msg)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void movesPassTheTurnAndTapsOutOfTurnOrOnStonesSendNothing() throws IOException {
		sit(true);
		start();
		// tap takes (row, col) while the frames and getCell put the column first: binh's
		// b(10).b(9) lands at getCell(10, 9), which the later tap(9, 10) hits.
		tap(9, 9);
		// The wait needs both the relay to binh and the turn passing to binh's id.
		waitFor("the relayed move", () -> binh.last(21) != null && board.boardController.turn == binh.account.id);
		DataInputStream in = an.client.lastReceived(21).input();
		in.skipBytes(2);
		assertEquals(9, in.readByte());
		assertEquals(9, in.readByte());
		assertEquals(an.id, board.boardController.board.getCell(9, 9).value);
		assertInWindow(board.getWindow(), board.findViewById(R.id.tetris_on_board_view), board.findViewById(R.id.co_tuong_board_player_0),
				board.readyButton);
		// An out-of-turn tap: binh is to move, so nothing is sent, and the clock runs down one
		// second.
		tap(9, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// For example, a timeMillis of 20000 must show 19 seconds after that second.
		assertEquals(board.timeMillis / 1000 - 1, board.secondsLeft);
		binh.command(21, new Out().b(1).b(1).b(10).b(9));
		waitFor("binh's stone", () -> board.boardController.turn == an.id);
		assertEquals(binh.account.id, board.boardController.board.getCell(10, 9).value);
		// The first two taps fall on binh's stone and an's own stone and send nothing; only the
		// third, on the free cell at column 11, sends, so an's sent moves reach 2.
		tap(9, 10);
		tap(9, 9);
		tap(9, 11);
		waitFor("the next move", () -> moves() == 2);
		in = an.client.lastReceived(21).input();
		in.skipBytes(2);
		assertEquals(11, in.readByte());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawOffersAreAnsweredAndResigningLoses() {
		sit(true);
		start();
		// an offers a draw and confirms; binh gets it as command 25.
		board.findViewById(R.id.teris_board_xin_hoa).performClick();
		clickDialog(R.id.positiveButton);
		waitFor("the offer at binh's", () -> binh.last(25) != null);
		// binh refuses with command 24 and false, which shows up in his seat's chat.
		binh.command(24, new Out().b(1).b(1).z(false));
		waitFor("the refusal", () -> chat(R.id.co_tuong_board_chat_message_2).contains(board.getString(R.string.chess_opp_not_agree)));
		// binh's own offer (command 24, true) shows a dialog; accepting it pauses the game and
		// binh gets command 37.
		binh.command(24, new Out().b(1).b(1).z(true));
		waitFor("binh's offer", () -> board.getString(R.string.chess_opp_want_draw).equals(result(R.id.message)));
		clickDialog(R.id.positiveButton);
		waitFor("the drawn result", () -> board.gamePaused && binh.last(37) != null);
		assertEquals("an: " + board.getString(R.string.chess_draw), result(R.id.result_txt_2));
		// Closing the result lets start() run again for a second game, which an resigns.
		clickDialog(R.id.negativeButton);
		start();
		board.findViewById(R.id.teris_board_xin_thua).performClick();
		clickDialog(R.id.positiveButton);
		waitFor("the lost result", () -> board.gamePaused);
		assertEquals("an: " + board.getString(R.string.chess_lose), result(R.id.result_txt_2));
		assertInWindow(dialog().getWindow(), resultViews());
		assertEquals(1, an.record(1)[3]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFifthInARowEndsTheGameDrawsItsLineAndTheResultMovesCoinsAndPoints() {
		sit(true);
		start();
		// an's stones with gaps in row 12; binh's diagonal (x, y) from (10, 5) to (14, 9), closed in its middle
		int[][] binhs = { { 10, 5 }, { 11, 6 }, { 13, 8 }, { 14, 9 }, { 12, 7 } };
		// an's taps go to columns 5, 7, 9, 11 and 13 of row 12, so the gaps never give him five;
		// binh's fifth stone, (12, 7), fills the middle of his diagonal and ends the game.
		for (int i = 0; i < 5; i++) {
			tap(12, 5 + 2 * i);
			waitFor("binh's turn", () -> board.boardController.turn == binh.account.id);
			binh.command(21, new Out().b(1).b(1).b(binhs[i][0]).b(binhs[i][1]));
			// After binh's fifth stone the game is over, so the last round does not wait for an's
			// turn.
			if (i < 4) {
				waitFor("an's turn", () -> board.boardController.turn == an.id);
			}
		}
		waitFor("the result", () -> result(R.id.result_txt_2).length() > 0);
		View view = board.findViewById(R.id.tetris_on_board_view);
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		int red = 0;
		// Counts pure red pixels in the drawn view; any at all shows the winning line was painted.
		for (int x = 0; x < drawn.getWidth(); x++) {
			for (int y = 0; y < drawn.getHeight(); y++) {
				red += drawn.getPixel(x, y) == Color.RED ? 1 : 0;
			}
		}
		// the fifth stone comes to both as 22: the cell, the line's first cell and its step
		String line = "[12, 7, 10, 5, 1, 1]";
		// Bytes 6 to 11 of the command 22 frame for both clients, the cell's owner and the red
		// check sit in one list, so one failure shows all four values.
		assertEquals(Arrays.asList(line, line, binh.account.id, true),
				Arrays.asList(Arrays.toString(Arrays.copyOfRange(an.client.last(22).data, 6, 12)),
						Arrays.toString(Arrays.copyOfRange(binh.last(22).data, 6, 12)),
						board.boardController.board.getCell(12, 7).value, red > 0));
		assertEquals("an: " + board.getString(R.string.chess_lose), result(R.id.result_txt_2));
		assertEquals("binh: " + board.getString(R.string.chess_win), result(R.id.result_txt_1));
		// The loss moves 100 coins from an (5000 to 4900) to binh (3000 to 3100) and takes 10
		// points from an (150 to 140), which his seat shows as "4.900 $" and "Level 2+20%".
		assertEquals(4900, Session.player.getCoins());
		assertEquals(140, Session.player.getPoints());
		assertEquals("4.900 $", text(R.id.co_tuong_board_player_0, R.id.player_on_board_money));
		assertEquals("Level 2+20%", text(R.id.co_tuong_board_player_0, R.id.player_on_board_level));
		assertEquals(3100, binh.account.coins);
	}

	@Test
	public void chatFromTheBarOrTheKeyboardReachesBothAndEmoticonsGoIntoTheBar() {
		sit(true);
		board.findViewById(R.id.teris_board_chat).performClick();
		// The chat button only opens the bar; the text is sent by the bar's second child.
		assertEquals(View.VISIBLE, board.chatLayout.getVisibility());
		board.chatEdit.setText("hello");
		((ViewGroup) board.chatLayout).getChildAt(1).performClick();
		// an's own line shows at seat 0 right away.
		assertEquals("hello", chat(R.id.co_tuong_board_chat_message_0));
		board.chatEdit.setText("again");
		board.chatEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The text ends binh's chat frame, so the check matches the frame's last bytes as a
		// string.
		waitFor("the line at binh's", () -> binh.last(9) != null && new String(binh.last(9).data).endsWith("again"));
		// binh's reply carries the room and board bytes itself, since binh.command adds no header.
		binh.command(9, new Out().b(1).b(1).u("hi an"));
		waitFor("binh's line", () -> chat(R.id.co_tuong_board_chat_message_2).contains("hi an"));
		// Opens the emoticons through the board's method; the first row of the popup is then
		// tapped at (5, 5).
		board.onEmoticonsClicked(board.findViewById(R.id.teris_board_chat));
		View smileys = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		smileys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		smileys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		// The first smiley's text, ":)", goes into the bar instead of being sent.
		assertEquals(":)", board.chatEdit.getText().toString());
	}

	@Test
	public void theHostSetsBetAndPasswordAndTheTableListShowsItLocked() {
		sit(true);
		board.findViewById(R.id.teris_board_dat_cuoc).performClick();
		((TextView) dialog().findViewById(R.id.dlg_input_value)).setText("500");
		clickDialog(R.id.positiveButton);
		// The table's bet label shows the new bet 500 as "500$".
		waitFor("the new bet", () -> "500$".equals(((TextView) board.findViewById(R.id.co_tuong_board_bet_money)).getText().toString()));
		board.findViewById(R.id.teris_board_mat_khau).performClick();
		((TextView) dialog().findViewById(R.id.dlg_input_value)).setText("abc");
		clickDialog(R.id.positiveButton);
		// Leaving sends command 15 and closes the board.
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
		// Here the seat menu's rows are 1 record, 3 friend request (an sends command 32), 2
		// message and 0 kick.
		pickItem(1);
		waitFor("the record", () -> binh.account.name.equals(result(R.id.user_details_dialog_username)));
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
		assertNull(binh.table);
	}

	@Test
	public void theInviteMenuOpensTheWaitingRoomFriendsAndStrongestLists() {
		sit(true);
		String[] screens = { WaitingRoomActivity.class.getName(), FriendListActivity.class.getName(),
				TopRateActivity.class.getName() };
		// Rows 0, 1 and 2 of the invite popup open the waiting room, the friend list and the
		// strongest-players list in that order.
		for (int i = 0; i < 3; i++) {
			board.findViewById(R.id.teris_board_invite).performClick();
			((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.tracks)).getChildAt(i).performClick();
			Intent intent = shadowOf(board).getNextStartedActivity();
			assertEquals(screens[i], intent.getComponent().getClassName());
			// Only the friend list is started with its invite action, and only the strongest list
			// with the mode byte 1.
			if (i == 1) {
				assertEquals("action_invite_friend_list", intent.getAction());
			}
			if (i == 2) {
				assertEquals(1, intent.getByteExtra("extra_id", (byte) 0));
			}
		}
	}

	@Test
	public void backDuringAGameAsksThenLeavesToTheTableList() {
		sit(true);
		start();
		// The back key during a game asks first; OK sends command 15 and closes the board.
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(R.id.positiveButton);
		waitFor("the leave", () -> an.client.lastReceived(15) != null);
		assertTrue(board.isFinishing());
		next(board, BoardListActivity.class);
		// With an gone, binh stays at the table alone.
		waitFor("binh hosts", () -> binh.table.players().size() == 1);
	}
}

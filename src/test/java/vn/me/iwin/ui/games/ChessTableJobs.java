package vn.me.iwin.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.TableEntry;
import vn.me.iwin.standin.Account;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.FriendListActivity;
import vn.me.iwin.ui.StandInJobs;
import vn.me.iwin.ui.WaitingRoomActivity;

/**
 * The jobs the two chess boards share (Co Tuong, Co Vua: the same layout ids, each board its own code), run on
 * each board from the table list against the stand-in: "an" (5000 coins) from the start at table 1 of the first
 * room (bet 100), "binh" (3000) on a stand-in seat beside.
 */
@Config(qualifiers = "w480dp-h800dp")
public abstract class ChessTableJobs extends StandInJobs {
	Client seat;
	Account an;
	Account binh;
	/**
	 * The list an opened the board from. backToTables() checks against it and refreshes it.
	 */
	BoardListActivity tables;
	/**
	 * The board activity started from the list, typed by each subclass as its own board.
	 */
	Activity board;

	/**
	 * The game mode byte. It goes to openTables and command 61, and it also selects an's record in
	 * the resign test.
	 */
	abstract int mode();

	abstract Class<? extends Activity> boardClass();

	/** What the stand-in sends the other player for a draw offer and for a declined one. */
	abstract int[] drawCodes();

	/** "binh" sits first when binhHosts, else joins once "an" has the board. */
	void table(boolean binhHosts) {
		// The 5000 and 3000 coins are what the sit test reads back as "5.000 $" and "3.000 $", and
		// the resign test reads back as 4900 and 3100 after the 100 bet.
		an = server.addAccount("an", "pw", 5000);
		binh = server.addAccount("binh", "pw", 3000);
		seat = server.seat("binh");
		// Command 61 carries this game's mode ahead of binh's seat command 8.
		seat.command(61, new Out().b(mode()));
		// When binh hosts, binh's command 8 goes out before an opens the list, so binh already
		// holds the table and an joins it.
		if (binhHosts) {
			seat.command(8, rb().u(""));
		}
		tables = openTables("an", "pw", mode(), 0);
		((GridView) tables.findViewById(R.id.board_list)).performItemClick(null, 0, 0);
		// A tap on the first grid item starts the board asynchronously, so the wait lasts until an
		// activity has been started. next() then takes it as the expected board class.
		waitFor("the board", () -> shadowOf(tables).peekNextStartedActivity() != null);
		board = next(tables, boardClass());
		// When an hosts, binh sits only after the board is open. The wait ends once seat 2 shows
		// binh's name.
		if (!binhHosts) {
			seat.command(8, rb().u(""));
			waitFor("binh", () -> text(R.id.co_tuong_board_player_2, R.id.player_on_board_username).equals("binh"));
		}
	}

	/** The guest readies and the host starts: the host moves first. */
	void start(boolean binhHosts) {
		Button ready = (Button) board.findViewById(R.id.btnready);
		if (binhHosts) {
			ready.performClick();
			// an's ready took effect once the button's own label turns to the unready text.
			waitFor("an ready", () -> ready.getText().toString().equals(board.getString(R.string.common_unready_sort)));
			seat.command(20, rb());
		} else {
			seat.command(16, rb().z(true));
			waitFor("binh ready", () -> board.getString(R.string.common_readyed_short).equals(
					text(R.id.co_tuong_board_player_time_2)));
			ready.performClick();
		}
		// A disabled ready button is the sign that the game is running.
		waitFor("the game", () -> !ready.isEnabled());
	}

	static Out rb() {
		return new Out().b(1).b(1);
	}

	/** The text of a view of the board, found by a path of ids. */
	String text(int... ids) {
		View view = board.findViewById(ids[0]);
		for (int i = 1; i < ids.length; i++) {
			view = view.findViewById(ids[i]);
		}
		return ((TextView) view).getText().toString();
	}

	static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	/**
	 * Only fields declared by the owner's own class are found, not inherited ones. Any reflective
	 * failure becomes an AssertionError, so the test fails with that cause.
	 */
	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void click(int id) {
		board.findViewById(id).performClick();
	}

	/** Calls one of the board's public click handlers, as a button of the layout does. */
	void call(String handler, View view) {
		try {
			board.getClass().getMethod(handler, View.class).invoke(board, view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger's down and up on a cell of the board view as it draws it; then the move's animation runs out. */
	void tap(String originField, int row, int col) {
		View view = board.findViewById(R.id.co_tuong_board_cards);
		Point origin = (Point) field(view, originField);
		int width = (Integer) field(view, "cellWidth");
		int height = (Integer) field(view, "cellHeight");
		// A down and an up at one point make a tap. No move event comes between them.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, origin.x + col * width, origin.y + row * height, 0));
		}
		// 200 ms of main-looper time lets the move's animation finish before the next check.
		idle(200);
	}

	/**
	 * Advances Robolectric's paused main looper by the given time and runs every task that falls
	 * due.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The named field of the board view, cast to int[][]. The subclasses read the piece and hint
	 * grids this way.
	 */
	int[][] grid(String name) {
		return (int[][]) field(board.findViewById(R.id.co_tuong_board_cards), name);
	}

	static DataInputStream payload(Client.Frame frame) throws IOException {
		return frame.input();
	}

	/**
	 * The content of the popup the app showed last, then the child at index inside its tracks
	 * container.
	 */
	static View popupItem(int index) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return ((ViewGroup) popup.findViewById(R.id.tracks)).getChildAt(index);
	}

	static void clickDialogItem(int position) {
		((ListView) dialog().findViewById(R.id.message_list)).performItemClick(null, position, 0);
	}

	/**
	 * Counts the frames of one command in the client's received list, for example a second chat
	 * line making the count 2.
	 */
	static int count(Client client, int command) {
		int count = 0;
		for (Client.Frame frame : client.received) {
			count += frame.command == command ? 1 : 0;
		}
		return count;
	}

	/** The board closed, the player is off the table, and the table list it came from shows again, refreshed. */
	void backToTables() {
		assertTrue(board.isFinishing());
		assertEquals(BoardListActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		waitFor("an off the table", () -> seat.last(14) != null);
		tables.onOptionsItemSelected(new RoboMenuItem(R.string.board_list_menu_refresh_list));
	}

	/**
	 * Only a key-down reaches onKeyDown. During a game it brings a confirmation rather than
	 * closing the board.
	 */
	void back() {
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * an hosts on seat 0 with the crown, and the bet shows as 100$. Command 15 from binh empties
	 * seat 2, and with one player left the ready button is disabled.
	 */
	@Test
	public void sitShowsEachPlayerTheHostMarkedAndAPlayerComingAndGoing() {
		table(false);
		assertEquals("an", text(R.id.co_tuong_board_player_0, R.id.player_on_board_username));
		assertEquals("5.000 $", text(R.id.co_tuong_board_player_0, R.id.player_on_board_money));
		assertEquals("3.000 $", text(R.id.co_tuong_board_player_2, R.id.player_on_board_money));
		ImageView crown = (ImageView) board.findViewById(R.id.co_tuong_board_player_0).findViewById(R.id.player_on_board_ready);
		assertEquals(R.drawable.crown_icon, shadowOf(crown.getDrawable()).getCreatedFromResId());
		assertEquals("100$", text(R.id.co_tuong_board_bet_money));
		seat.command(15, rb());
		waitFor("binh gone", () -> board.findViewById(R.id.co_tuong_board_player_2).getVisibility() == View.INVISIBLE);
		assertFalse(board.findViewById(R.id.btnready).isEnabled());
	}

	/**
	 * The sequence runs: an's offer is refused by binh's 24 with false, which shows in binh's chat
	 * bubble. binh's own offer (24 with true) is declined by an with drawCodes()[1]. A second
	 * offer is accepted. Coins stay at 5000.
	 */
	@Test
	public void drawIsAskedDeclinedEitherWayAndAccepted() {
		table(false);
		start(false);
		click(R.id.co_tuong_board_xin_hoa);
		clickDialog(R.id.positiveButton);
		waitFor("binh asked", () -> seat.last(drawCodes()[0]) != null);
		seat.command(24, rb().z(false));
		waitFor("the refusal", () -> text(R.id.co_tuong_board_chat_message_2, R.id.message_chat_msg).endsWith(
				board.getString(R.string.chess_opp_not_agree)));
		seat.command(24, rb().z(true));
		waitFor("binh's offer", () -> board.getString(R.string.chess_opp_want_draw).equals(dialogText(R.id.message)));
		clickDialog(R.id.negativeButton);
		waitFor("an's refusal", () -> seat.last(drawCodes()[1]) != null);
		seat.command(24, rb().z(true));
		waitFor("binh's offer", () -> dialog().isShowing());
		clickDialog(R.id.positiveButton);
		waitFor("the result", () -> dialog().findViewById(R.id.result_txt_1) != null);
		assertEquals("an: " + board.getString(R.string.chess_draw), dialogText(R.id.result_txt_2));
		assertEquals(5000, Session.player.getCoins());
	}

	/**
	 * an resigns, so binh wins the 100 bet: an goes to 4900 and binh to 3100, binh gains 10
	 * points, and an's record under this mode holds 1 at index 3.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void resignEndsWithTheResultMovingCoinsAndPoints() {
		table(false);
		start(false);
		// Native graphics make layout real, so the board, seat 0 and the ready button must lie
		// inside the window.
		assertInWindow(board.getWindow(), board.findViewById(R.id.co_tuong_board_cards), board.findViewById(R.id.co_tuong_board_player_0),
				board.findViewById(R.id.btnready));
		click(R.id.co_tuong_board_xin_thua);
		clickDialog(R.id.positiveButton);
		waitFor("the result", () -> dialog().findViewById(R.id.result_txt_1) != null);
		assertEquals("binh: " + board.getString(R.string.chess_win), dialogText(R.id.result_txt_1));
		assertEquals(board.getString(R.string.co_vua_dialog_tien) + " +100$", dialogText(R.id.money_txt_1));
		assertEquals(board.getString(R.string.co_vua_dialog_cap) + " +10%", dialogText(R.id.level_txt_1));
		assertEquals("an: " + board.getString(R.string.chess_lose), dialogText(R.id.result_txt_2));
		assertEquals(4900, Session.player.getCoins());
		assertEquals("4.900 $", text(R.id.co_tuong_board_player_0, R.id.player_on_board_money));
		assertEquals("3.100 $", text(R.id.co_tuong_board_player_2, R.id.player_on_board_money));
		assertEquals(10, binh.points);
		assertEquals(1, an.record(mode())[3]);
	}

	/**
	 * The first line goes out by the bar's second child and the second by the IME send action.
	 * binh's line shows in seat 2's bubble, and the emoticon popup writes ":)" into the chat
	 * field.
	 */
	@Test
	public void chatGoesOutByButtonAndImeShowsBothSidesAndTakesEmoticons() throws IOException {
		table(false);
		click(R.id.co_tuong_board_chat);
		ViewGroup bar = (ViewGroup) board.findViewById(R.id.chatLayout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText line = (EditText) board.findViewById(R.id.txtChat);
		line.setText("xin chao");
		bar.getChildAt(1).performClick();
		waitFor("binh's chat", () -> seat.last(9) != null);
		DataInputStream chat = payload(seat.last(9));
		// Skips the two leading bytes before the sender id and text.
		chat.readShort();
		assertEquals(an.id, chat.readInt());
		assertEquals("xin chao", chat.readUTF());
		assertEquals("xin chao", text(R.id.co_tuong_board_chat_message_0, R.id.message_chat_msg));
		line.setText("lan nua");
		line.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor("the second", () -> count(an.client, 9) == 2);
		seat.command(9, rb().u("chao an"));
		waitFor("binh's line", () -> text(R.id.co_tuong_board_chat_message_2, R.id.message_chat_msg).endsWith("chao an"));
		call("onEmoticonsClicked", line);
		View smileys = popupItem(0);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			smileys.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
		}
		assertEquals(":)", line.getText().toString());
	}

	/**
	 * 9000 is over an's 5000, so only the 500 bet is sent and command 19 is counted once. The
	 * password "abc" goes out as 18, and after leaving, the list marks the first table's entry
	 * through msgRead.
	 */
	@Test
	public void hostSetsTheBetAndThePasswordThatLocksTheTableInTheList() {
		table(false);
		click(R.id.co_tuong_board_dat_cuoc);
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("9000"); // more than an has
		clickDialog(R.id.positiveButton);
		click(R.id.co_tuong_board_dat_cuoc);
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("500");
		clickDialog(R.id.positiveButton);
		waitFor("the new bet", () -> "500$".equals(text(R.id.co_tuong_board_bet_money)));
		assertEquals(1, count(an.client, 19));
		click(R.id.co_tuong_board_mat_khau);
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("abc");
		clickDialog(R.id.positiveButton);
		waitFor("the password", () -> an.client.lastReceived(18) != null);
		back();
		backToTables();
		GridView grid = (GridView) tables.findViewById(R.id.board_list);
		waitFor("the lock", () -> ((TableEntry) grid.getAdapter().getItem(0)).msgRead);
	}

	@Test
	public void hostKicksFromTheSeatMenu() {
		table(false);
		click(R.id.co_tuong_board_player_2);
		clickDialogItem(0);
		waitFor("binh kicked", () -> seat.last(11) != null
				&& board.findViewById(R.id.co_tuong_board_player_2).getVisibility() == View.INVISIBLE);
		assertNull(seat.table);
	}

	/**
	 * binh hosts and kicks an by id. an's board closes with the kicked toast and goes back to the
	 * list.
	 */
	@Test
	public void aKickedPlayersBoardClosesToTheTableList() {
		table(true);
		seat.command(11, rb().i(an.id));
		waitFor("the kick", () -> board.isFinishing());
		assertEquals(board.getString(R.string.tien_len_msg_you_are_kicked), ShadowToast.getTextOfLatestToast());
		backToTables();
	}

	/**
	 * As guest, an's menu on binh's seat has the record first, the message second and add-friend
	 * third, unlike the host's menu, where the first item kicks. The message frame carries an's
	 * id, then a text this test skips, then the typed text.
	 */
	@Test
	public void seatMenuShowsTheRecordAddsAFriendAndSendsAMessage() throws IOException {
		table(true);
		click(R.id.co_tuong_board_player_2);
		clickDialogItem(0);
		waitFor("binh's record", () -> dialog().findViewById(R.id.user_details_dialog_username) != null);
		assertEquals("binh", dialogText(R.id.user_details_dialog_username));
		click(R.id.co_tuong_board_player_2);
		clickDialogItem(2);
		waitFor("the friend", () -> board.getString(R.string.friend_add_friend_result_successed).equals(
				ShadowToast.getTextOfLatestToast()));
		click(R.id.co_tuong_board_player_2);
		clickDialogItem(1);
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("hello");
		clickDialog(R.id.positiveButton);
		waitFor("the message", () -> seat.last(5) != null);
		DataInputStream message = payload(seat.last(5));
		assertEquals(an.id, message.readInt());
		// Skips the text that sits between the sender id and the message.
		message.readUTF();
		assertEquals("hello", message.readUTF());
	}

	/**
	 * chi sits in the same mode without a table. Popup item 1 opens the friend list and item 2
	 * starts an activity with the mode as extra_id. Item 0 opens the waiting room, where choosing
	 * chi sends 74 to chi.
	 */
	@Test
	public void inviteOpensFriendsStrongestAndWaitingRoomWhereChoosingAPlayerSends74() {
		table(false);
		server.addAccount("chi", "pw", 1000);
		Client chi = server.seat("chi");
		chi.command(61, new Out().b(mode()));
		click(R.id.co_tuong_board_invite);
		popupItem(1).performClick();
		assertEquals(FriendListActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		click(R.id.co_tuong_board_invite);
		popupItem(2).performClick();
		assertEquals(mode(), shadowOf(board).getNextStartedActivity().getByteExtra("extra_id", (byte) 0));
		click(R.id.co_tuong_board_invite);
		popupItem(0).performClick();
		WaitingRoomActivity waiting = next(board, WaitingRoomActivity.class);
		waitFor("chi waiting", () -> waiting.getListAdapter() != null && waiting.getListAdapter().getCount() == 1);
		waiting.getListView().performItemClick(null, 0, 0);
		waitFor("the invitation", () -> chi.last(74) != null);
	}

	/**
	 * The first back only shows the confirmation, so the board stays open until it is accepted.
	 */
	@Test
	public void backDuringAGameAsksThenLeavesToTheTableList() {
		table(false);
		start(false);
		back();
		assertFalse(board.isFinishing());
		clickDialog(R.id.positiveButton);
		backToTables();
	}
}

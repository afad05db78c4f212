package vn.me.iwin.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.SpriteItem;
import vn.me.iwin.model.TableEntry;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.StandInJobs;
import vn.me.iwin.ui.TopRateActivity;
import vn.me.iwin.ui.WaitingRoomActivity;

/**
 * The jobs the Xi Dach and Bai Cao boards share (one template): "an" (the program) and "binh" (a stand-in seat)
 * at table 1 of the first room, the one who sits first hosting. The subclasses add each game's own jobs.
 */
@Config(qualifiers = "w480dp-h800dp")
public abstract class CardTableJobs<T extends Activity> extends StandInJobs {
	/**
	 * The game's mode byte: binh sends it with command 61 before seating, the table list is opened
	 * with it, and the strongest-players screen must get it back as extra_id.
	 */
	private final int mode;
	/**
	 * The activity the table-list click must start; next() takes the started board as this type.
	 */
	private final Class<T> type;
	/** The board's prefix of its seat and chat ids, "xi_dach_board" or "bai_cao_board". */
	private final String ids;
	/** The board's field holding its card view. */
	private final String cardsField;
	/**
	 * Set by sit and null until then, so every helper that reads the board needs sit first.
	 */
	protected T board;
	protected Client binh;
	/** The table list an entered the table from; it stays under the board. */
	protected BoardListActivity tables;

	protected CardTableJobs(int mode, Class<T> type, String ids, String cardsField) {
		this.mode = mode;
		this.type = type;
		this.ids = ids;
		this.cardsField = cardsField;
	}

	/** Seats an (from the table list) and binh, who deals when he sits first; waits for binh on an's board. */
	protected void sit(boolean anHosts) {
		// Accounts are made only when missing, so a test can create one beforehand with its own
		// coins or avatar and sit keeps it (an with 2000 coins, binh with avatar 7).
		if (server.account("an") == null) {
			server.addAccount("an", "pw", 5000);
		}
		if (server.account("binh") == null) {
			server.addAccount("binh", "pw", 3000);
		}
		binh = server.seat("binh");
		// Command 61 carries the game mode; binh sends it before command 8 to room 1, table 1 with
		// an empty string.
		binh.command(61, new Out().b(mode));
		// Who sits first hosts: when an is to host, binh waits until an's board is open and only
		// then sits; otherwise binh is at the table before an picks it.
		if (!anHosts) {
			binh.command(8, new Out().b(1).b(1).u(""));
		}
		tables = openTables("an", "pw", mode, 0);
		((GridView) tables.findViewById(R.id.board_list)).performItemClick(null, 0, 0);
		// next() reads the started intent, so the test waits until the click has actually started
		// the board.
		waitFor("the board", () -> shadowOf(tables).peekNextStartedActivity() != null);
		board = next(tables, type);
		if (anHosts) {
			binh.command(8, new Out().b(1).b(1).u(""));
		}
		// Seen from an's seat, binh shows at place 1 (right) when an hosts and at place 3 (left)
		// when binh hosts, so the wait checks the seat that case puts him in.
		waitFor("binh's seat", () -> hasText(seat(anHosts ? 1 : 3), "binh"));
	}

	/** an, binh's guest, readies and binh deals. */
	protected void play() {
		sit(false);
		// sit(false) makes binh host, so an only readies; the ready icon on an's own seat (place
		// 0) must show before binh deals.
		click(R.id.tien_len_board_ready);
		waitForReady(0);
		// binh's command 20 with an empty payload starts the deal; the wait ends once the card
		// view holds at least one card at an's place.
		binh(20, new Out());
		waitFor("the deal", () -> cards(0).size() > 0);
	}

	/** The seat view at this place: 0 own, 1 right, 2 top, 3 left. */
	protected View seat(int place) {
		// For example, ids "xi_dach_board" and place 1 give the id name "xi_dach_board_player_1".
		return board.findViewById(id(ids + "_player_" + place));
	}

	private int id(String name) {
		// Looks the id up by name at run time, so one template serves both layouts; getIdentifier
		// returns 0 when the name is missing.
		return board.getResources().getIdentifier(name, "id", board.getPackageName());
	}

	/** The cards the board's card view shows at a place. */
	@SuppressWarnings("unchecked")
	protected List<SpriteItem> cards(int place) {
		// Reads the board's card view through the field named by cardsField, then its seatSprites
		// array, indexed by the same places as seat().
		Object view = ReflectionHelpers.getField(board, cardsField);
		return ((List<SpriteItem>[]) ReflectionHelpers.getField(view, "seatSprites"))[place];
	}

	/** Makes the stand-in's next shuffles those of this seed. */
	protected void seed(long seed) {
		server.random.setSeed(seed);
	}

	/** A command of binh's at the table: room 1, board 1, then the payload. */
	protected void binh(int command, Out payload) {
		// Prefixes room 1 and board 1 as one byte each, the same header command 8 gets in sit, so
		// callers pass only the payload.
		binh.command(command, new Out().b(1).b(1).raw(payload.toByteArray()));
	}

	protected Client an() {
		// Frames in this client's received list are the ones an's app sent, as the bet test reads
		// back the 250 an typed.
		return server.account("an").client;
	}

	/** A frame's payload after its room and board bytes. */
	protected static DataInputStream in(Client.Frame frame) throws IOException {
		DataInputStream in = frame.input();
		// Skips the two header bytes, room and board, so the caller's first read is the payload.
		in.readShort();
		return in;
	}

	/** Clicks a view as a user can: it must be shown and enabled. */
	protected static void click(View view) {
		// Fails instead of clicking a hidden or disabled view, which performClick alone would
		// still accept.
		assertTrue("not shown", view.isShown());
		assertTrue("not enabled", view.isEnabled());
		view.performClick();
		// Runs the work the click posted on the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void click(int id) {
		click(board.findViewById(id));
	}

	/** Picks a row of the list dialog shown last. */
	protected void pick(int position) {
		((ListView) dialog().findViewById(R.id.message_list)).performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the input of the dialog shown last and clicks its OK. */
	protected void answer(String text) {
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText(text);
		clickDialog(R.id.positiveButton);
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the row with this label in the popup menu shown last. */
	protected static void popupItem(String label) {
		// Walks the popup's rows and clicks the first one showing the label; without a match the
		// test fails naming the label.
		ViewGroup tracks = (ViewGroup) popup().getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			if (hasText(tracks.getChildAt(i), label)) {
				click(tracks.getChildAt(i));
				return;
			}
		}
		fail("no " + label + " in the menu");
	}

	/** A tap at (x, y) of the view, down then up. */
	protected static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp and point, so the view sees a plain tap, not a drag or a
		// long press.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** True when the view or one of its children is a visible TextView showing this text. */
	protected static boolean hasText(View view, String text) {
		// A hidden view hides its whole subtree, so a matching text under a GONE or INVISIBLE
		// parent does not count.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// The instanceof check in the loop condition ends the loop at once for a plain view.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected String chat(int place) {
		return text(board.findViewById(id(ids + "_chat_message_" + place)), R.id.message_chat_msg);
	}

	protected static int icon(View seat) {
		// Gives the resource id the ready image's drawable was made from, which lets a test tell
		// the crown from other icons.
		return shadowOf(((ImageView) seat.findViewById(R.id.player_on_board_ready)).getDrawable())
				.getCreatedFromResId();
	}

	protected void waitForReady(int place) {
		waitFor("ready", () -> seat(place).findViewById(R.id.player_on_board_ready).isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sitShowsTheSeatsAndFollowsJoinsAndLeaves() {
		// avatar 7 is set before sit, which keeps the existing account; the wait below then needs
		// an's app to send command 38 whose second data byte is 7.
		server.addAccount("binh", "pw", 3000).avatar = 7;
		sit(true);
		// binh's 3000 coins are shown with a dot as thousands separator.
		assertEquals("3.000 $", text(seat(1), R.id.player_on_board_money));
		assertEquals(R.drawable.crown_icon, icon(seat(0)));
		assertInWindow(board.getWindow(), (View) ReflectionHelpers.getField(board, cardsField), seat(0), board.findViewById(R.id.tien_len_board_ready));
		waitFor("binh's avatar asked for", () -> an().received.stream().anyMatch(f -> f.command == 38 && f.data[1] == 7));
		// Command 15 from binh makes his seat on an's board GONE.
		binh(15, new Out());
		waitFor("binh gone", () -> seat(1).getVisibility() == View.GONE);
	}

	@Test
	public void hostStartsOnlyWithEveryoneReadyAndTheBetsCovered() {
		// an joins with 2000 coins, less than binh's later bet of 2999.
		server.addAccount("an", "pw", 2000);
		sit(true);
		click(R.id.tien_len_board_ready);
		// binh is not ready yet, so the host's first ready click only shows the not-ready toast.
		assertEquals(board.getString(R.string.tien_len_msg_unready), ShadowToast.getTextOfLatestToast());
		binh(24, new Out().i(2999));
		waitFor("binh's bet", () -> text(seat(1), R.id.player_on_board_level).equals("C\u01b0\u1ee3c 2999$"));
		binh(16, new Out().z(true));
		waitForReady(1);
		// Now binh is ready but his 2999 bet is more than an's 2000 coins, so the start is refused
		// and an sends no command 20.
		click(R.id.tien_len_board_ready);
		assertEquals(board.getString(R.string.tien_len_msg_not_enough_money), ShadowToast.getTextOfLatestToast());
		assertEquals(null, an().lastReceived(20));
	}

	@Test
	public void betDialogSetsTheOwnBet() throws IOException {
		sit(false);
		click(R.id.tien_len_board_dat_cuoc);
		answer("250");
		waitFor("the bet", () -> text(seat(0), R.id.player_on_board_level).equals("C\u01b0\u1ee3c 250$"));
		assertEquals(250, in(an().lastReceived(24)).readInt());
	}

	@Test
	public void hostSetsMaxPlayers() throws IOException {
		sit(true);
		click(R.id.expand);
		click(R.id.tien_len_board_setting);
		popupItem(board.getString(R.string.tien_len_menu_setting_max_player));
		pick(1);
		waitFor("56", () -> an().lastReceived(56) != null);
		// The second row of the max-players list is sent as the byte 3.
		assertEquals(3, in(an().lastReceived(56)).readByte());
	}

	@Test
	public void chatGoesToTheTableAndEmoticonsIntoTheBar() throws IOException {
		sit(false);
		click(R.id.tien_len_board_chat);
		EditText bar = (EditText) board.findViewById(R.id.txtChat);
		bar.setText("hello");
		// The view after the chat bar in its parent is the one that sends the text.
		click(((ViewGroup) bar.getParent()).getChildAt(1));
		waitFor("binh got it", () -> binh.last(9) != null);
		DataInputStream seen = in(binh.last(9));
		// The chat binh gets carries an's player id before the text.
		assertEquals(Session.player.id, seen.readInt());
		assertEquals("hello", seen.readUTF());
		assertEquals("hello", chat(0));
		click(R.id.tien_len_board_chat);
		bar.setText("again");
		// The keyboard's send action also sends, so binh ends up with two chat frames.
		bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor("the second", () -> binh.sent.stream().filter(f -> f.command == 9).count() == 2);
		binh(9, new Out().u("hi an"));
		// binh hosts here, so his chat shows at place 3.
		waitFor("binh's chat", () -> "hi an".equals(chat(3)));
		click(R.id.tien_len_board_emoticons);
		// A tap near the corner of the first smiley puts the first default smiley text into the
		// bar.
		tap(((ViewGroup) popup().getContentView().findViewById(R.id.tracks)).getChildAt(0), 1, 1);
		assertEquals(board.getResources().getStringArray(R.array.default_smiley_texts)[0], bar.getText().toString());
	}

	@Test
	public void passwordLocksTheTableInTheList() {
		sit(true);
		click(R.id.expand);
		click(R.id.tien_len_board_setting);
		popupItem(board.getString(R.string.tien_len_menu_setting_pass));
		answer("abc");
		waitFor("18", () -> an().lastReceived(18) != null);
		click(R.id.tien_len_board_leave);
		assertTrue(board.isFinishing());
		// The table list under the board refreshes each minute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		GridView grid = (GridView) tables.findViewById(R.id.board_list);
		// The table list stays under the board, so after the refresh its first entry's msgRead
		// must turn true.
		waitFor("table 1 locked", () -> ((TableEntry) grid.getAdapter().getItem(0)).msgRead);
	}

	@Test
	public void hostKicksFromTheSeatMenu() throws IOException {
		sit(true);
		click(seat(1));
		// The first row of the host's seat menu kicks; the frame binh gets then carries his own
		// account id.
		pick(0);
		waitFor("binh gone", () -> seat(1).getVisibility() == View.GONE);
		assertEquals(server.account("binh").id, in(binh.last(11)).readInt());
	}

	@Test
	public void kickedPlayerGoesBackToTheTableList() {
		sit(false);
		// binh sends command 11 with an's id, which closes an's board with the kicked toast.
		binh(11, new Out().i(Session.player.id));
		waitFor("the board closed", () -> board.isFinishing());
		assertEquals(board.getString(R.string.tien_len_msg_you_are_kicked), ShadowToast.getTextOfLatestToast());
		next(board, BoardListActivity.class);
	}

	@Test
	public void seatMenuShowsTheRecordAddsAFriendAndSendsAMessage() throws IOException {
		sit(false);
		// binh hosts, so his seat is place 3; menu rows 0, 2 and 1 show the record, add a friend
		// and write a message.
		click(seat(3));
		pick(0);
		waitFor("the record", () -> hasText(dialog().getWindow().getDecorView(), "binh"));
		click(seat(3));
		pick(2);
		waitFor("the toast", () -> board.getString(R.string.friend_add_friend_result_successed)
				.equals(ShadowToast.getTextOfLatestToast()));
		click(seat(3));
		pick(1);
		answer("see you");
		waitFor("the message", () -> binh.last(5) != null);
		// This frame from an has no room and board bytes, so it is read from the start instead of
		// through in().
		DataInputStream sent = an().lastReceived(5).input();
		assertEquals(server.account("binh").id, sent.readInt());
		assertEquals("see you", sent.readUTF());
	}

	@Test
	public void inviteOpensTheWaitingRoomFriendsOrStrongest() throws IOException {
		sit(true);
		click(R.id.expand);
		click(R.id.tien_len_board_invite);
		popupItem(board.getString(R.string.tien_len_menu_invite_friend_list));
		assertEquals("action_invite_friend_list", shadowOf(board).getNextStartedActivity().getAction());
		click(R.id.tien_len_board_invite);
		popupItem(board.getString(R.string.tien_len_menu_invite_strongest_players));
		Intent top = shadowOf(board).getNextStartedActivity();
		assertEquals(TopRateActivity.class.getName(), top.getComponent().getClassName());
		// The strongest-players screen gets the game mode as a byte.
		assertEquals(mode, top.getByteExtra("extra_id", (byte) 0));
		server.addAccount("cuong", "pw", 100);
		// cuong sends only command 61 without seating, and the waiting room must list him as its
		// single player.
		server.seat("cuong").command(61, new Out().b(mode));
		click(R.id.tien_len_board_invite);
		popupItem(board.getString(R.string.tien_len_menu_invite_waiting_room));
		WaitingRoomActivity waiting = next(board, WaitingRoomActivity.class);
		waitFor("the waiting players", () -> waiting.getListAdapter() != null && waiting.getListAdapter().getCount() == 1);
		waiting.getListView().performItemClick(null, 0, 0);
		waitFor("74", () -> an().lastReceived(74) != null);
		// Clicking him makes an send command 74 with cuong's id, again read without header bytes.
		assertEquals(server.account("cuong").id, an().lastReceived(74).input().readInt());
	}

	@Test
	public void backDuringAGameAsksThenLeaves() {
		play();
		// During a game the back key asks first; only the dialog's OK leaves, which binh sees as
		// command 14.
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(R.id.positiveButton);
		waitFor("an gone", () -> binh.last(14) != null);
		assertTrue(board.isFinishing());
		next(board, BoardListActivity.class);
	}
}

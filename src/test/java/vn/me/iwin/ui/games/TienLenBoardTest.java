package vn.me.iwin.ui.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.SpriteItem;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;
import vn.me.iwin.standin.TienLenGame;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.StandInJobs;
import vn.me.iwin.ui.TopRateActivity;
import vn.me.iwin.ui.WaitingRoomActivity;
import vn.me.iwin.ui.views.PlayerOnBoardView;

/**
 * The fixed 480x800 dp screen gives the layout a known size;
 * readyAndStartDealEachSeatItsSortedHand checks that the cards, the own seat and the ready button
 * all fall inside the window at this size.
 */
@Config(qualifiers = "w480dp-h800dp")
public class TienLenBoardTest extends StandInJobs {
	/** an holds 3♠ (0) and a Heo (48); binh holds three consecutive pairs (4 5 8 9 12 13). */
	static final int[] HANDS = { 0, 2, 7, 11, 16, 20, 24, 29, 33, 37, 41, 45, 48, 4, 5, 8, 9, 12, 13, 17, 21, 25, 28,
			32, 36, 40 };
	/**
	 * Each test builds its own, through sit() or, in beingKickedClosesTheBoardToTheTableList,
	 * directly through enterTable.
	 */
	private TienLenBoardActivity board;
	/**
	 * The other seat's client: its command calls are how tests act for the second player, and its
	 * received frames show what the server passed on.
	 */
	private Client binh;

	/** "an" opens table 1 of the first room from the table list; "binh" joins it as a stand-in seat. */
	private void sit() {
		server.addAccount("an", "pw", 5000);
		server.addAccount("binh", "pw", 3000);
		// an is at the table before binh joins, and the first test expects the crown on an's seat.
		board = enterTable("an", "pw", 3, 0, 0, TienLenBoardActivity.class);
		binh = server.seat("binh");
		// These two commands carry binh to an's table; the wait then blocks until the seat across,
		// playerView2, shows.
		binh.command(61, new Out().b(3));
		binh.command(8, new Out().b(1).b(1).u(""));
		waitFor("binh's seat", () -> board.playerView2.getVisibility() == View.VISIBLE);
	}

	/** binh gets ready and an starts; the deck begins with these cards (an's 13, then binh's). */
	private void start(int... deck) {
		// This must run before the deal; the first 13 values become an's hand, as the hand()
		// assertions after start(HANDS) show.
		TienLenGame.stack(binh.table, deck);
		// binh's ready (command 16 with true) must show on the board before an clicks, otherwise
		// the ready click only brings the not-ready toast, as
		// readyAndStartDealEachSeatItsSortedHand checks.
		binh.command(16, new Out().b(1).b(1).z(true));
		waitFor("binh ready", () -> icon(board.playerView2) == R.drawable.ready_icon);
		click(R.id.tien_len_board_ready);
		waitFor("the deal", () -> board.gameStarted);
	}

	/**
	 * The server-side client for an's app; tests read the commands an sent through its
	 * lastReceived.
	 */
	private Client an() {
		return server.account("an").client;
	}

	private int id(String name) {
		return server.account(name).id;
	}

	private void click(int id) {
		board.findViewById(id).performClick();
	}

	/**
	 * Clicks a row of the list dialog shown last, by position.
	 */
	private void clickItem(int position) {
		((ListView) dialog().findViewById(R.id.message_list)).performItemClick(null, position, 0);
	}

	/** The i-th row of the popup menu shown last. */
	private static View popupItem(int i) {
		// Takes the popup window Robolectric saw last, so it must be called right after the menu
		// opens.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return ((ViewGroup) content.findViewById(R.id.tracks)).getChildAt(i);
	}

	/**
	 * getDeclaredField looks only at the object's own class, so the field must be declared there
	 * and not inherited. Any reflection failure becomes an AssertionError, so callers need no
	 * throws clause.
	 */
	private static Object field(Object of, String name) {
		try {
			Field field = of.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Maps a list of SpriteItem to their spriteId values, so hands compare with list(...).
	 */
	private static List<Integer> ids(Object sprites) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object sprite : (List<?>) sprites) {
			ids.add((int) ((SpriteItem) sprite).spriteId);
		}
		return ids;
	}

	/** The cards of an's hand on the screen, left to right. */
	private List<Integer> hand() {
		// handSprites is kept in display order, so after dealing HANDS this reads 0, 2, 7 ... 48,
		// already sorted.
		return ids(field(board.cardsOnBoard, "handSprites"));
	}

	/** The cards shown in the middle for a seat (0 an, 2 the seat across). */
	private List<Integer> played(int seat) {
		// playedSprites is an array of lists indexed by seat: an is 0 and binh's seat across is 2.
		return ids(((List<?>[]) field(board.cardsOnBoard, "playedSprites"))[seat]);
	}

	private static List<Integer> list(int... cards) {
		List<Integer> list = new ArrayList<Integer>();
		for (int card : cards) {
			list.add(card);
		}
		return list;
	}

	/**
	 * Selects by card value, not by position, then presses play; the board may still refuse with a
	 * toast and send nothing.
	 */
	private void play(int... cards) {
		byte[] selection = new byte[cards.length];
		for (int i = 0; i < cards.length; i++) {
			selection[i] = (byte) cards[i];
		}
		board.cardsOnBoard.selectCards(selection);
		click(R.id.tien_len_board_play_cards);
	}

	/**
	 * Command 21 frame: 1, 1, the card count, then one byte per card. Waiting for seat 2 to show
	 * that many cards keeps the next step from running before the play appears.
	 */
	private void binhPlays(int... cards) {
		Out out = new Out().b(1).b(1).b(cards.length);
		for (int card : cards) {
			out.b(card);
		}
		binh.command(21, out);
		waitFor("binh's play", () -> played(2).size() == cards.length);
	}

	/**
	 * A pass takes two steps: the cancel button only opens a confirm dialog, and its positive
	 * button passes.
	 */
	private void pass() {
		click(R.id.tien_len_board_cancel_cards);
		clickDialog(R.id.positiveButton);
	}

	private static String text(View seat, int id) {
		return ((TextView) seat.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource the ready-slot image was created from, or 0 when it is hidden, so tests
	 * can tell the ready, crown and place icons apart.
	 */
	private static int icon(PlayerOnBoardView seat) {
		ImageView icon = (ImageView) seat.findViewById(R.id.player_on_board_ready);
		return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
	}

	/**
	 * Skips offset bytes of the payload and reads a big-endian four-byte int, as DataInputStream
	 * does.
	 */
	private static int intAt(Client.Frame frame, int offset) throws IOException {
		DataInputStream in = frame.input();
		in.skipBytes(offset);
		return in.readInt();
	}

	/**
	 * Counts every frame of one command in the client's received list, repeats included.
	 */
	private int count(Client client, int command) {
		int n = 0;
		for (Client.Frame frame : client.received) {
			n += frame.command == command ? 1 : 0;
		}
		return n;
	}

	@Test
	public void sitShowsTheSeatsAndFollowsJoinsAndLeaves() {
		sit();
		assertEquals("an", text(board.selfPlayerView, R.id.player_on_board_username));
		// Money is shown with dots as thousands separators and a trailing $, so 5000 reads 5.000
		// $.
		assertEquals("5.000 $", text(board.selfPlayerView, R.id.player_on_board_money));
		assertEquals(R.drawable.crown_icon, icon(board.selfPlayerView));
		assertEquals("binh", text(board.playerView2, R.id.player_on_board_username));
		assertEquals("3.000 $", text(board.playerView2, R.id.player_on_board_money));
		// binh's command 15 leaves the table, and the board then hides the seat with GONE.
		binh.command(15, new Out().b(1).b(1));
		waitFor("binh gone", () -> board.playerView2.getVisibility() == View.GONE);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readyAndStartDealEachSeatItsSortedHand() throws Exception {
		sit();
		assertInWindow(board.getWindow(), board.cardsOnBoard, board.selfPlayerView, board.findViewById(R.id.tien_len_board_ready));
		// binh is not ready yet, so this click is refused with the not-ready toast and nothing
		// starts.
		click(R.id.tien_len_board_ready);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tien_len_msg_unready),
				ShadowToast.getTextOfLatestToast());
		start(HANDS);
		// an's start frame, command 20, carries just 1, 1.
		assertArrayEquals(new byte[] { 1, 1 }, an().lastReceived(20).data);
		assertEquals(list(0, 2, 7, 11, 16, 20, 24, 29, 33, 37, 41, 45, 48), hand());
		Bitmap face = ((SpriteItem) ((List<?>) field(board.cardsOnBoard, "handSprites")).get(0)).bitmap;
		// Native graphics makes pixels readable. The pixel two in from the left edge, halfway
		// down, must be fully opaque, meaning the card face covers its place.
		assertEquals("the face fills its place", 0xFF, Color.alpha(face.getPixel(2, face.getHeight() / 2)));
		// The byte after the first three of binh's command 20 is 4, the lowest card of binh's part
		// of HANDS.
		DataInputStream dealt = binh.last(20).input();
		dealt.skipBytes(3);
		assertEquals(4, dealt.readByte());
		// an holds the 3 of spades (card 0), and the first turn is an's.
		assertEquals(id("an"), board.turnPlayerId);
	}

	@Test
	public void playSendsAValidLeadWithThe3OfSpadesAndShowsItInTheMiddle() throws Exception {
		sit();
		start(HANDS);
		// Card 2 is a 3 but of suit 2 % 4 = 2, not spades, so the lead is refused with a toast and
		// no command 21 goes out.
		play(2);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tien_len_msg_you_must_fire_3bich),
				ShadowToast.getTextOfLatestToast());
		assertNull(an().lastReceived(21));
		// a tap on the first card of the hand raises the 3 of spades
		board.cardsOnBoard.clearSelection();
		// A point just inside this sprite's lower-left corner, at left + 2 and bottom - 2, lands
		// on card 0; clearing the selection first leaves the tap as the only thing that selects.
		SpriteItem first = (SpriteItem) ((List<?>) field(board.cardsOnBoard, "handSprites")).get(0);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			board.cardsOnBoard.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, first.left + 2, first.bottom - 2, 0));
		}
		assertEquals(list(0), board.cardsOnBoard.getSelectedCards());
		click(R.id.tien_len_board_play_cards);
		waitFor("the play", () -> played(0).size() == 1);
		// The play frame is 1, 1, the count 1, then card 0.
		assertArrayEquals(new byte[] { 1, 1, 1, 0 }, an().lastReceived(21).data);
		assertFalse(hand().contains(0));
		// In binh's copy, the int at offset 2 is an's id and the one at offset 8 is binh's.
		assertEquals(id("an"), intAt(binh.last(21), 2));
		assertEquals(id("binh"), intAt(binh.last(21), 8));
	}

	@Test
	public void aPlayThatDoesNotBeatIsRefusedAndAutoSelectPicksOneThatDoes() {
		sit();
		start(HANDS);
		play(0);
		waitFor("an's play", () -> played(0).size() == 1);
		binhPlays(5);
		// binh's 5 is rank 5 / 4 = 1, suit 1; card 2 is rank 0, lower, so it is refused.
		play(2);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tien_len_msg_not_same_or_smaller),
				ShadowToast.getTextOfLatestToast());
		// Still one command 21: only the opening lead went out.
		assertEquals(1, count(an(), 21));
		// 7 is rank 1 and 16 is rank 4, which form no hand type, so play is disabled.
		board.cardsOnBoard.selectCards(new byte[] { 7, 16 });
		assertFalse("no hand type: play disabled", board.findViewById(R.id.tien_len_board_play_cards).isEnabled());
		// Auto-select picks the single 7, which beats 5 because it is the same rank with suit 3
		// over suit 1.
		click(R.id.tien_len_board_autoselectcards);
		assertEquals(list(7), board.cardsOnBoard.getSelectedCards());
		assertTrue(board.findViewById(R.id.tien_len_board_play_cards).isEnabled());
	}

	@Test
	public void passAsksFirstThenTheTurnMovesAndAllPassedStartsANewRound() throws Exception {
		sit();
		start(HANDS);
		play(0);
		waitFor("an's play", () -> played(0).size() == 1);
		binhPlays(5);
		pass();
		// After an's pass, the turn goes to binh.
		waitFor("binh's turn", () -> board.turnPlayerId == id("binh"));
		assertArrayEquals(new byte[] { 1, 1 }, an().lastReceived(49).data);
		DataInputStream passed = binh.last(49).input();
		// In binh's copy of command 49, the boolean after ten bytes is true: binh played last and
		// the other seat passed, so a new round starts and binh's cards leave the middle.
		passed.skipBytes(10);
		assertTrue("binh played last: a new round", passed.readBoolean());
		assertTrue(played(2).isEmpty());
	}

	@Test
	public void othersPlaysAndPassesShowAndAChoppedHeoMovesTheBet() {
		sit();
		start(HANDS);
		play(0);
		waitFor("an's play", () -> played(0).size() == 1);
		// binh passes on an's 3 of spades. With two seats this ends the round, so the turn returns
		// to an, the middle is cleared, and binh's chat bubble (message_2) shows.
		binh.command(49, new Out().b(1).b(1));
		waitFor("binh's pass", () -> board.turnPlayerId == id("an") && played(0).isEmpty());
		assertTrue(board.findViewById(R.id.tien_len_board_chat_message_2).isShown());
		// 48 is rank 12, the Heo, suit 0.
		play(48);
		waitFor("an's Heo", () -> played(0).size() == 1);
		// Pairs of ranks 1, 2 and 3 form three pairs in a row, which chop a single Heo; 100 moves
		// from an to binh, on both seats and in the server's account.
		binhPlays(4, 5, 8, 9, 12, 13);
		waitFor("the chop", () -> Session.player.getCoins() == 4900);
		assertEquals("4.900 $", text(board.selfPlayerView, R.id.player_on_board_money));
		assertEquals("3.100 $", text(board.playerView2, R.id.player_on_board_money));
		assertEquals(3100, server.account("binh").coins);
	}

	@Test
	public void aSpecialHandIsReportedAndEndsTheGame() throws Exception {
		sit();
		// an's 13 cards include all four Heo, 48 to 51, a special hand. The game ends at the deal
		// with no play, and 100 moves from binh to an.
		start(48, 49, 50, 51, 0, 6, 10, 14, 19, 23, 27, 31, 35);
		waitFor("the end", () -> board.boardFinished);
		// an sends command 53 with 1, 1, and binh's copy has an's id at offset 2.
		assertArrayEquals(new byte[] { 1, 1 }, an().lastReceived(53).data);
		assertEquals(id("an"), intAt(binh.last(53), 2));
		waitFor("the money", () -> Session.player.getCoins() == 5100);
		assertEquals(2900, server.account("binh").coins);
	}

	@Test
	public void maxPlayersSends56AndTheTableTakesNoMore() throws Exception {
		sit();
		// Settings row 1 opens a list dialog; its row 2 sends command 56 with 1, 1, 2.
		click(R.id.tien_len_board_setting);
		popupItem(1).performClick();
		clickItem(2);
		waitFor("56", () -> an().lastReceived(56) != null);
		assertArrayEquals(new byte[] { 1, 1, 2 }, an().lastReceived(56).data);
		// With the limit set, a third account cannot sit; chi's join gets command 10 carrying the
		// full-table text.
		server.addAccount("chi", "pw", 1000);
		Client chi = server.seat("chi");
		chi.command(61, new Out().b(3));
		chi.command(8, new Out().b(1).b(1).u(""));
		assertEquals("The table is full.", chi.last(10).input().readUTF());
	}

	@Test
	public void chatFromTheBarAndTheKeyboardShowsForBothAndEmoticonsGoIntoTheBar() throws Exception {
		sit();
		// The chat button opens the bar. Sending shows an's own bubble (message_0) right away,
		// with no wait, while binh's command 9 holds an's id after two bytes, then the text.
		click(R.id.tien_len_board_chat);
		assertTrue(board.chatLayout.isShown());
		type(board, R.id.txtChat, "xin chao");
		click(R.id.btnSend);
		assertTrue(board.findViewById(R.id.tien_len_board_chat_message_0).isShown());
		waitFor("binh hears it", () -> binh.last(9) != null);
		DataInputStream heard = binh.last(9).input();
		heard.skipBytes(2);
		assertEquals(id("an"), heard.readInt());
		assertEquals("xin chao", heard.readUTF());
		type(board, R.id.txtChat, "again");
		// The keyboard's send action takes the same path as the button, bringing an's command 9
		// count to two.
		board.chatInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor("the second line", () -> count(an(), 9) == 2);
		binh.command(9, new Out().b(1).b(1).u("chao"));
		waitFor("binh's words", () -> board.findViewById(R.id.tien_len_board_chat_message_2).isShown());

		click(R.id.tien_len_board_emoticons);
		// The emoticon grid is the first child of the popup rows' parent. A tap at (2, 2) picks
		// its first smiley, whose text lands in the chat input.
		View emoticons = ((ViewGroup) popupItem(0).getParent()).getChildAt(0);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			emoticons.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, 2, 0));
		}
		String smiley = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.default_smiley_texts)[0];
		assertEquals(smiley, board.chatInput.getText().toString());
	}

	@Test
	public void theHostSetsTheBetAndPasswordAndKicks() throws Exception {
		sit();
		click(R.id.tien_len_board_setting);
		// Settings row 0 asks for the bet; 250 shows as 250$ once it comes back.
		popupItem(0).performClick();
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("250");
		clickDialog(R.id.positiveButton);
		waitFor("the bet", () -> "250$".equals(((TextView) board.findViewById(R.id.tien_len_board_bet_money)).getText().toString()));

		click(R.id.tien_len_board_setting);
		// Settings row 2 sets the password, sent as command 18. binh's table list (command 7) then
		// has table 1 flagged as locked at the byte after the first three.
		popupItem(2).performClick();
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("secret");
		clickDialog(R.id.positiveButton);
		waitFor("18", () -> an().lastReceived(18) != null);
		binh.command(7, new Out().b(1));
		DataInputStream tables = binh.last(7).input();
		tables.skipBytes(3);
		assertTrue("table 1 locked", tables.readBoolean());

		// Row 0 of a seat's menu kicks: the seat goes GONE, and binh's command 11 names binh at
		// offset 2.
		board.playerView2.performClick();
		clickItem(0);
		waitFor("binh kicked", () -> board.playerView2.getVisibility() == View.GONE);
		assertEquals(id("binh"), intAt(binh.last(11), 2));
	}

	@Test
	public void beingKickedClosesTheBoardToTheTableList() {
		// This is the reverse of sit(): binh is at the table before an enters. binh's command 11
		// then names an, which closes an's board and opens the table list.
		server.addAccount("an", "pw", 5000);
		server.addAccount("binh", "pw", 3000);
		binh = server.seat("binh");
		binh.command(61, new Out().b(3));
		binh.command(8, new Out().b(1).b(1).u(""));
		board = enterTable("an", "pw", 3, 0, 0, TienLenBoardActivity.class);
		binh.command(11, new Out().b(1).b(1).i(id("an")));
		waitFor("the board closed", () -> board.isFinishing());
		next(board, BoardListActivity.class);
	}

	@Test
	public void aSeatsMenuShowsTheRecordAddsAFriendAndSendsAMessage() throws Exception {
		sit();
		// Seat menu rows used here are 1 for the record, 3 to add a friend, and 2 for a private
		// message, which reaches binh as command 5 with an's id first.
		board.playerView2.performClick();
		clickItem(1);
		waitFor("the record", () -> board.userDetails != null);
		assertEquals("binh", ((TextView) dialog().findViewById(R.id.user_details_dialog_username)).getText().toString());

		board.playerView2.performClick();
		clickItem(3);
		waitFor("the friend", () -> RuntimeEnvironment.getApplication().getString(R.string.friend_add_friend_result_successed)
				.equals(ShadowToast.getTextOfLatestToast()));

		board.playerView2.performClick();
		clickItem(2);
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("hi binh");
		clickDialog(R.id.positiveButton);
		waitFor("the message", () -> binh.last(5) != null);
		assertEquals(id("an"), intAt(binh.last(5), 0));
	}

	@Test
	public void inviteOpensTheWaitingRoomFriendsOrStrongestAndSends74() {
		sit();
		server.addAccount("chi", "pw", 1000);
		Client chi = server.seat("chi");
		// chi sends only command 61 with 3 and sits at no table, which makes chi the one entry in
		// the waiting room.
		chi.command(61, new Out().b(3));
		click(R.id.tien_len_board_invite);
		// Invite menu rows are 1 for the friend list, opened by action; 2 for the top-rate list,
		// with extra_id 3 as a byte; and 0 for the waiting room, where an item click sends command
		// 74 to chi.
		popupItem(1).performClick();
		assertEquals("action_invite_friend_list", shadowOf(board).getNextStartedActivity().getAction());
		click(R.id.tien_len_board_invite);
		popupItem(2).performClick();
		Intent top = shadowOf(board).getNextStartedActivity();
		assertEquals(TopRateActivity.class.getName(), top.getComponent().getClassName());
		assertEquals((byte) 3, top.getExtras().get("extra_id"));
		click(R.id.tien_len_board_invite);
		popupItem(0).performClick();
		WaitingRoomActivity waiting = next(board, WaitingRoomActivity.class);
		waitFor("chi waiting", () -> waiting.getListAdapter() != null && waiting.getListAdapter().getCount() == 1);
		waiting.getListView().performItemClick(null, 0, 0);
		waitFor("the invitation", () -> chi.last(74) != null);
	}

	@Test
	public void backWhilePlayingAsksThenLeavesToTheTableList() {
		sit();
		start(HANDS);
		// Back during a game only asks. Command 15 goes out after the confirm; then the board
		// finishes into the table list, and binh gets command 14.
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(an().lastReceived(15));
		clickDialog(R.id.positiveButton);
		waitFor("15", () -> an().lastReceived(15) != null);
		assertTrue(board.isFinishing());
		next(board, BoardListActivity.class);
		waitFor("binh sees an go", () -> binh.last(14) != null);
	}

	@Test
	public void anEmptiedHandEndsTheGameWithPlacesCoinsAndPoints() throws Exception {
		sit();
		// an gets one card each of ranks 0 to 9 plus 44, 45 and 46, all rank 11. That is a
		// straight of ten, then, after binh's pass, a triple that empties the hand.
		start(0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 44, 45, 46);
		play(0, 4, 8, 12, 16, 20, 24, 28, 32, 36);
		waitFor("an's straight", () -> played(0).size() == 10);
		binh.command(49, new Out().b(1).b(1));
		waitFor("a new round", () -> board.turnPlayerId == id("an"));
		play(44, 45, 46);
		// Winning moves 100 from binh to an, gives an 10 points and the place icon p0, and records
		// 1 as the first entry of an's record for 3.
		waitFor("the result", () -> Session.player.getCoins() == 5100);
		assertTrue(board.boardFinished);
		assertEquals(10, Session.player.getPoints());
		assertEquals("5.100 $", text(board.selfPlayerView, R.id.player_on_board_money));
		assertEquals(R.drawable.p0, icon(board.selfPlayerView));
		assertEquals(2900, server.account("binh").coins);
		assertEquals(1, server.account("an").record(3)[0]);
	}
}

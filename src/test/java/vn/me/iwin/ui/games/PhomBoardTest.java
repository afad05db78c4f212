package vn.me.iwin.ui.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.Slot;
import vn.me.iwin.model.SpriteItem;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;
import vn.me.iwin.standin.PhomGame;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.StandInJobs;
import vn.me.iwin.ui.TopRateActivity;
import vn.me.iwin.ui.WaitingRoomActivity;
import vn.me.iwin.ui.views.PlayerOnBoardView;

@Config(qualifiers = "w480dp-h800dp")
public class PhomBoardTest extends StandInJobs {
	/**
	 * an: 3-4-5♠ (8 12 16), 6♥ 7♥ (22 26), 9♥ (34), three jacks (40 41 42) and K♦ (51, the tenth card); binh: 8♥
	 * (30) and eight others; the pile: Q♠ (44), A♦ (3), 6♠ (20), 7 11 15 19.
	 */
	static final int[] DECK = { 8, 12, 16, 22, 26, 34, 40, 41, 42, 51, 30, 1, 5, 9, 39, 43, 45, 49, 2, 44, 3, 20, 7, 11,
			15, 19 };
	/**
	 * an's board, set by sit() or by the tests that open it after seating binh.
	 */
	private PhomBoardActivity board;
	private Client binh;

	/** "an" opens table 1 of the first room from the table list; "binh" joins it as a stand-in seat. */
	private void sit() {
		// an 5000 and binh 3000 are the sums the round test ends at 5100 and 2900.
		server.addAccount("an", "pw", 5000);
		server.addAccount("binh", "pw", 3000);
		board = enterTable("an", "pw", 7, 0, 0, PhomBoardActivity.class);
		binh = server.seat("binh");
		// Command 61 carries mode 7 before binh's seat command 8 on the same table.
		binh.command(61, new Out().b(7));
		binh.command(8, new Out().b(1).b(1).u(""));
		// binh counts as seated once seat 1's view turns visible.
		waitFor("binh's seat", () -> board.player1View.getVisibility() == View.VISIBLE);
	}

	/** binh gets ready and an starts with DECK: an holds ten cards and leads. */
	private void start() {
		// The deck order is fixed on binh's table before anyone is ready, so the deal matches the
		// hands in DECK's comment.
		PhomGame.stack(binh.table, DECK);
		binh.command(16, new Out().b(1).b(1).z(true));
		waitFor("binh ready", () -> icon(board.player1View) == R.drawable.ready_icon);
		click(R.id.tien_len_board_ready);
		// The tenth hand slot filling shows that all ten cards have been dealt.
		waitFor("the deal", () -> board.hand[9].index != -1);
	}

	private Client an() {
		return server.account("an").client;
	}

	private int id(String name) {
		return server.account(name).id;
	}

	private void click(int id) {
		board.findViewById(id).performClick();
	}

	private void clickItem(int position) {
		((ListView) dialog().findViewById(R.id.message_list)).performItemClick(null, position, 0);
	}

	private static View popupItem(int i) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return ((ViewGroup) content.findViewById(R.id.tracks)).getChildAt(i);
	}

	/**
	 * Reads a declared field of the card view's class by reflection. Any failure becomes an
	 * AssertionError.
	 */
	private Object view(String name) {
		try {
			Field field = board.findViewById(R.id.xi_dach_board_cards).getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(board.findViewById(R.id.xi_dach_board_cards));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Where the card sits in the hand on the screen, or -1. */
	private int at(int card) {
		List<?> sprites = (List<?>) view("handSprites");
		for (int i = 0; i < sprites.size(); i++) {
			if (((SpriteItem) sprites.get(i)).spriteId == new Slot((byte) card, (byte) 0).encode()) {
				return i;
			}
		}
		return -1;
	}

	/** The cards of the hand and the rows still hidden as if in flight, once every flight has ended. */
	private String hidden() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		StringBuilder hidden = new StringBuilder();
		for (Object zone : (Object[]) view("slots")) {
			for (Object card : (List<?>) ReflectionHelpers.getField(zone, "cards")) {
				SpriteItem sprite = (SpriteItem) card;
				hidden.append(sprite.selected && !sprite.bitmap.isRecycled() ? sprite.spriteId + " " : "");
			}
		}
		return hidden.toString();
	}

	/**
	 * Touches just inside the lower-left corner of the slot's place, 2 pixels in from its left and
	 * bottom edges. It returns whether the view took the event.
	 */
	private boolean touch(int action, int slot) {
		SpriteItem place = (SpriteItem) ((List<?>) view("slotPositions")).get(slot);
		return board.findViewById(R.id.xi_dach_board_cards)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, place.left + 2, place.bottom - 2, 0));
	}

	/** Taps the cards in the hand on the screen; the rest of a touch goes on only if the card took its start. */
	private void tap(int... cards) {
		for (int card : cards) {
			if (touch(MotionEvent.ACTION_DOWN, at(card))) {
				touch(MotionEvent.ACTION_UP, at(card));
			}
		}
	}

	/**
	 * The mode of the hand slot holding the card, or -1 when the card has left the hand. A dealt
	 * card such as 8 reads 4 and an eaten meld's cards read 1.
	 */
	private int mode(int card) {
		for (Slot slot : board.hand) {
			if (slot.index == card) {
				return slot.mode;
			}
		}
		return -1;
	}

	/**
	 * The discard is done once the card has left the hand.
	 */
	private void discard(int card) {
		tap(card);
		click(R.id.tien_len_board_play_cards);
		waitFor("the discard", () -> mode(card) == -1);
	}

	/** binh draws and discards; the turn comes back to an. */
	private void binhDiscards(int card) {
		binh.command(63, new Out().b(1).b(1));
		binh.command(21, new Out().b(1).b(1).b(card));
		waitFor("an's turn", () -> board.turnPlayerId == id("an"));
	}

	/**
	 * The count is taken before the click, so the wait ends only once the new card has arrived.
	 */
	private void draw() {
		int count = handSize();
		click(R.id.tien_len_board_nhan);
		waitFor("the card", () -> handSize() == count + 1);
	}

	private int handSize() {
		int n = 0;
		for (Slot slot : board.hand) {
			n += slot.index == -1 ? 0 : 1;
		}
		return n;
	}

	/**
	 * The resource the ready icon was made from, or 0 while it is not visible. A crown means the
	 * host and ready_icon means ready.
	 */
	private static int icon(PlayerOnBoardView seat) {
		ImageView icon = (ImageView) seat.findViewById(R.id.player_on_board_ready);
		return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
	}

	private static String text(View seat, int id) {
		return ((TextView) seat.findViewById(id)).getText().toString();
	}

	private static String toast(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Offset 2 skips the two leading bytes, so the int read is the id that follows them.
	 */
	private static int intAt(Client.Frame frame, int offset) throws IOException {
		DataInputStream in = frame.input();
		in.skipBytes(offset);
		return in.readInt();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sitShowsTheSeatsAndFollowsJoinsAndLeaves() {
		sit();
		assertEquals("an", text(board.player0View, R.id.player_on_board_username));
		assertEquals("5.000 $", text(board.player0View, R.id.player_on_board_money));
		assertEquals(R.drawable.crown_icon, icon(board.player0View));
		assertInWindow(board.getWindow(), board.findViewById(R.id.xi_dach_board_cards), board.player0View, board.findViewById(R.id.tien_len_board_ready));
		assertEquals("binh", text(board.player1View, R.id.player_on_board_username));
		binh.command(15, new Out().b(1).b(1));
		waitFor("binh gone", () -> board.player1View.getVisibility() == View.GONE);
	}

	/**
	 * an's start frame is just the two leading bytes. binh's deal frame is 20 bytes: 2 leading
	 * bytes, 1 time byte, 9 cards and two 4-byte ids. DECK's first card, 8, is dealt with mode 4.
	 */
	@Test
	public void readyAndStartDealTenCardsToTheFirstPlayer() throws Exception {
		sit();
		start();
		assertArrayEquals(new byte[] { 1, 1 }, an().lastReceived(20).data);
		assertEquals(id("an"), board.turnPlayerId);
		for (int card : new int[] { 8, 12, 16, 22, 26, 34, 40, 41, 42, 51 }) {
			assertTrue("an holds " + card, at(card) >= 0);
		}
		assertEquals(4, mode(8));
		assertEquals("R B, the time, nine cards, two ids", 2 + 1 + 9 + 8, binh.last(20).data.length);
	}

	/**
	 * binh sits first, so an joins as guest with only 450 coins, and pressing ready shows the
	 * phom_money5 toast.
	 */
	@Test
	public void aGuestNeedsCoinsOfFiveBetsToGetReady() {
		server.addAccount("an", "pw", 450);
		server.addAccount("binh", "pw", 3000);
		binh = server.seat("binh");
		binh.command(61, new Out().b(7));
		binh.command(8, new Out().b(1).b(1).u(""));
		board = enterTable("an", "pw", 7, 0, 0, PhomBoardActivity.class);
		click(R.id.tien_len_board_ready);
		assertEquals(toast(R.string.phom_money5), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * binh draws Q♠ (44) and throws it back, so an's draw sends 63 and gets A♦ (3), the next card
	 * of the pile.
	 */
	@Test
	public void drawTakesACardFromThePileIntoTheHand() {
		sit();
		start();
		discard(51);
		binhDiscards(44);
		draw();
		assertArrayEquals(new byte[] { 1, 1 }, an().lastReceived(63).data);
		assertTrue("A♦ from the pile", at(3) >= 0);
	}

	/**
	 * 6♥ with J♠ (22, 40) makes no meld with 8♥ (30), so the eat is refused. Tapping 40 again and
	 * then 26 leaves 6♥ and 7♥, which make 6-7-8♥ with it. The eaten cards take mode 1 and the
	 * frame lists 22 and 26.
	 */
	@Test
	public void eatTakesTheDiscardIntoAMeldOnlyWhenItMakesOne() {
		sit();
		start();
		discard(51);
		binhDiscards(30);
		tap(22, 40);
		click(R.id.tien_len_board_an);
		assertEquals(toast(R.string.phom_not_phom), ShadowToast.getTextOfLatestToast());
		tap(40, 26);
		click(R.id.tien_len_board_an);
		waitFor("the eaten meld", () -> mode(30) == 1);
		assertArrayEquals(new byte[] { 1, 1, 22, 26, -1, -1, -1, 1 }, an().lastReceived(64).data);
		assertEquals(1, mode(22));
		assertTrue(at(30) >= 0);
	}

	/**
	 * The discard of K♦ (51) goes out as 21, passes the turn to binh, reaches binh with 51 at byte
	 * 10, and adds one sprite to the played row. Before and after the eat no card is left hidden,
	 * giving "|". The eaten 8♥ cannot be discarded, so a toast shows and nothing is played.
	 */
	@Test
	public void discardShowsForAllAndPassesTheTurnButAnEatenCardCannotBePicked() throws Exception {
		sit();
		start();
		discard(51);
		assertArrayEquals(new byte[] { 1, 1, 51 }, an().lastReceived(21).data);
		assertEquals(id("binh"), board.turnPlayerId);
		assertEquals(51, binh.last(21).data[10]);
		assertEquals(1, ((List<?>) view("playedBottomSprites")).size());
		binhDiscards(30);
		String discarded = hidden();
		tap(22, 26);
		click(R.id.tien_len_board_an);
		waitFor("the eaten meld", () -> mode(30) == 1);
		assertEquals("binh's discard shown, then the eaten card in the hand", "|", discarded + "|" + hidden());
		tap(30);
		click(R.id.tien_len_board_play_cards);
		assertEquals(toast(R.string.phom_yet_sellect_card), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The lay-down frame lists the melds 3-4-5♠, three jacks and 7-6-8♥, each ended by -1 except
	 * the last. Then an discards 9♥ (34) and binh draws A♦ (3) and throws it back. The next card
	 * an draws is 6♠ (20), which fits 3-4-5♠, so it goes out as 67 and leaves the hand. It ends up
	 * fourth in the meld row, after 16.
	 */
	@Test
	public void meldsLaidDownShowForAllAndADrawnCardThatFitsIsLaidOff() throws Exception {
		sit();
		start();
		discard(51);
		binhDiscards(30);
		tap(22, 26);
		click(R.id.tien_len_board_an);
		waitFor("the eaten meld", () -> mode(30) == 1);
		click(R.id.tien_len_board_ha_phom);
		waitFor("the melds down", () -> mode(40) == -1);
		assertArrayEquals(new byte[] { 1, 1, 8, 12, 16, -1, 40, 41, 42, -1, 26, 22, 30 }, an().lastReceived(65).data);
		assertEquals(id("an"), intAt(binh.last(65), 2));
		discard(34);
		binhDiscards(3);
		click(R.id.tien_len_board_nhan);
		waitFor("the lay-off", () -> binh.last(67) != null);
		assertArrayEquals(new byte[] { 1, 1, 8, 12, 16, 20 }, an().lastReceived(67).data);
		waitFor("6♠ laid off", () -> mode(20) == -1);
		// at(20) is -1 because 6♠ has left the hand. The row string lists the ten cards left to
		// right, with 20 closing the spade group.
		assertEquals("6♠ leaves the hand on the screen and ends the first group", "-1 8 12 16 20 40 41 42 26 22 30 ",
				at(20) + " " + row("meldBottomSprites"));
	}

	/** The cards of a row on the screen, from left to right. */
	private String row(String name) {
		List<SpriteItem> sprites = new ArrayList<>();
		for (Object sprite : (List<?>) view(name)) {
			sprites.add((SpriteItem) sprite);
		}
		sprites.sort(Comparator.comparing(sprite -> sprite.left));
		StringBuilder row = new StringBuilder();
		for (SpriteItem sprite : sprites) {
			for (int card = 0; card < 52; card++) {
				row.append(sprite.spriteId == new Slot((byte) card, (byte) 0).encode() ? card + " " : "");
			}
		}
		return row.toString();
	}

	/**
	 * 3♠ dropped by the eaten meld does not fit 6-7-8♥, so it returns to the first slot of the
	 * hand. 9♥ does fit, and the regrouped meld goes out as 68.
	 */
	@Test
	public void draggingACardNextToAnEatenMeldRegroupsItAndOneThatDoesNotFitGoesBack() {
		sit();
		start();
		discard(51);
		binhDiscards(30);
		tap(22, 26);
		click(R.id.tien_len_board_an);
		waitFor("the eaten meld", () -> mode(30) == 1);
		drag(8, 42);
		assertEquals("3♠ does not fit 6-7-8♥: back in place", 8, board.hand[0].index);
		assertEquals(0, at(8));
		drag(34, 42);
		waitFor("68", () -> an().lastReceived(68) != null);
		assertArrayEquals(new byte[] { 1, 1, 30, 22, 26, 30, 34 }, an().lastReceived(68).data);
	}

	/** Drags a card of the hand onto the place of another. */
	private void drag(int card, int onto) {
		touch(MotionEvent.ACTION_DOWN, at(card));
		touch(MotionEvent.ACTION_MOVE, at(onto));
		touch(MotionEvent.ACTION_UP, at(card));
	}

	/**
	 * 25 seconds of looper time run out an's turn clock, and the board discards K♦ (51), the tenth
	 * card, as 21.
	 */
	@Test
	public void whenTheClockRunsOutTheBoardDiscardsForThePlayer() {
		sit();
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		waitFor("the discard", () -> an().lastReceived(21) != null);
		assertArrayEquals(new byte[] { 1, 1, 51 }, an().lastReceived(21).data);
	}

	/**
	 * The second setting item opens a list whose second row sends 56 with the value 3.
	 */
	@Test
	public void maxPlayersSends56() {
		sit();
		click(R.id.tien_len_board_setting);
		popupItem(1).performClick();
		clickItem(1);
		waitFor("56", () -> an().lastReceived(56) != null);
		assertArrayEquals(new byte[] { 1, 1, 3 }, an().lastReceived(56).data);
	}

	/**
	 * Both the bar's second child and the IME send action put out 9. binh's frame carries an's id
	 * after the two leading bytes. binh's line shows in seat 1's bubble, and the first emoticon
	 * touched in the popup writes the first default smiley text into the field.
	 */
	@Test
	public void chatFromTheBarAndTheKeyboardShowsForBothAndEmoticonsGoIntoTheBar() throws Exception {
		sit();
		click(R.id.tien_len_board_chat);
		type(board, R.id.txtChat, "xin chao");
		((ViewGroup) board.chatPanel).getChildAt(1).performClick();
		assertTrue(board.findViewById(R.id.xi_dach_board_chat_message_0).isShown());
		waitFor("binh hears it", () -> binh.last(9) != null);
		assertEquals(id("an"), intAt(binh.last(9), 2));
		type(board, R.id.txtChat, "again");
		board.chatInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor("the second line", () -> "again".equals(lastChat()));
		binh.command(9, new Out().b(1).b(1).u("chao"));
		waitFor("binh's words", () -> board.findViewById(R.id.xi_dach_board_chat_message_1).isShown());
		click(R.id.tien_len_board_emoticons);
		View emoticons = ((ViewGroup) popupItem(0).getParent()).getChildAt(0);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			emoticons.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, 2, 0));
		}
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.default_smiley_texts)[0],
				board.chatInput.getText().toString());
	}

	/**
	 * Skips the two leading bytes and the 4-byte id before reading the text. An IOException
	 * returns "", so the wait goes on polling.
	 */
	private String lastChat() {
		try {
			DataInputStream in = binh.last(9).input();
			in.skipBytes(6);
			return in.readUTF();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * The first setting item sets the bet to 250 and the third sends the password as 18. Asking
	 * for the table list as binh (7) shows table 1 locked at byte 3. Kick is the first item of
	 * binh's seat menu, and 11 carries binh's id after the two leading bytes.
	 */
	@Test
	public void theHostSetsTheBetAndPasswordAndKicks() throws Exception {
		sit();
		click(R.id.tien_len_board_setting);
		popupItem(0).performClick();
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("250");
		clickDialog(R.id.positiveButton);
		waitFor("the bet", () -> "250$".equals(((TextView) board.findViewById(R.id.xi_dach_board_bet_money)).getText()
				.toString()));
		click(R.id.tien_len_board_setting);
		popupItem(2).performClick();
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("secret");
		clickDialog(R.id.positiveButton);
		waitFor("18", () -> an().lastReceived(18) != null);
		binh.command(7, new Out().b(1));
		DataInputStream tables = binh.last(7).input();
		tables.skipBytes(3);
		assertTrue("table 1 locked", tables.readBoolean());
		board.player1View.performClick();
		clickItem(0);
		waitFor("binh kicked", () -> board.player1View.getVisibility() == View.GONE);
		assertEquals(id("binh"), intAt(binh.last(11), 2));
	}

	/**
	 * binh seats first and kicks an by id right after an enters. an's board closes and starts the
	 * table list.
	 */
	@Test
	public void beingKickedClosesTheBoardToTheTableList() {
		server.addAccount("an", "pw", 5000);
		server.addAccount("binh", "pw", 3000);
		binh = server.seat("binh");
		binh.command(61, new Out().b(7));
		binh.command(8, new Out().b(1).b(1).u(""));
		board = enterTable("an", "pw", 7, 0, 0, PhomBoardActivity.class);
		binh.command(11, new Out().b(1).b(1).i(id("an")));
		waitFor("the board closed", () -> board.isFinishing());
		next(board, BoardListActivity.class);
	}

	/**
	 * Here an's menu on binh's seat has the record second, the message third and add-friend
	 * fourth. The message frame starts with an's id, with no leading bytes before it.
	 */
	@Test
	public void aSeatsMenuShowsTheRecordAddsAFriendAndSendsAMessage() throws Exception {
		sit();
		board.player1View.performClick();
		clickItem(1);
		waitFor("the record", () -> board.selectedUser != null);
		assertEquals("binh", ((TextView) dialog().findViewById(R.id.user_details_dialog_username)).getText().toString());
		board.player1View.performClick();
		clickItem(3);
		waitFor("the friend", () -> toast(R.string.friend_add_friend_result_successed)
				.equals(ShadowToast.getTextOfLatestToast()));
		board.player1View.performClick();
		clickItem(2);
		((EditText) dialog().findViewById(R.id.dlg_input_value)).setText("hi binh");
		clickDialog(R.id.positiveButton);
		waitFor("the message", () -> binh.last(5) != null);
		assertEquals(id("an"), intAt(binh.last(5), 0));
	}

	/**
	 * Invite's second item starts an activity with the friend-list action. The third item opens
	 * the top list with three rows, and the first item opens the waiting room. Choosing chi in the
	 * top list or in the waiting room sends 74 to chi.
	 */
	@Test
	public void inviteOpensTheWaitingRoomFriendsOrStrongestAndSends74() throws InterruptedException {
		sit();
		server.addAccount("chi", "pw", 1000);
		Client chi = server.seat("chi");
		chi.command(61, new Out().b(7));
		click(R.id.tien_len_board_invite);
		popupItem(1).performClick();
		assertEquals("action_invite_friend_list", shadowOf(board).getNextStartedActivity().getAction());
		click(R.id.tien_len_board_invite);
		popupItem(2).performClick();
		TopRateActivity top = next(board, TopRateActivity.class);
		waitFor("the strongest", () -> top.getListAdapter() != null && top.getListAdapter().getCount() == 3);
		// a later page, here with a new first player, doesn't change the player that a shown row invites
		byte game = an().lastReceived(30).data[0];
		server.addAccount("dan", "pw", 1000).record(game)[0] = 9;
		an().command(30, new Out().b(game).b(1));
		waitFor("the second page", () -> an().sent.stream().filter(f -> f.command == 30).count() == 2);
		// The sleep gives the second page's reply time to arrive before the looper runs it, so the
		// rows are read after it.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			// The row is found by name rather than by position, so chi is chosen wherever the new
			// page put chi.
			if ("chi".equals(((Profile) top.getListAdapter().getItem(i)).name)) {
				top.getListView().performItemClick(null, i, 0);
			}
		}
		waitFor("the invitation from the strongest", () -> chi.last(74) != null && top.isFinishing());
		chi.sent.clear();
		click(R.id.tien_len_board_invite);
		popupItem(0).performClick();
		WaitingRoomActivity waiting = next(board, WaitingRoomActivity.class);
		waitFor("chi waiting", () -> waiting.getListAdapter() != null && waiting.getListAdapter().getCount() == 1);
		waiting.getListView().performItemClick(null, 0, 0);
		waitFor("the invitation", () -> chi.last(74) != null);
	}

	/**
	 * Confirming the back during a game sends 15, closes the board to the table list, and binh
	 * receives 14.
	 */
	@Test
	public void backWhilePlayingAsksThenLeavesToTheTableList() {
		sit();
		start();
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(R.id.positiveButton);
		waitFor("15", () -> an().lastReceived(15) != null);
		assertTrue(board.isFinishing());
		next(board, BoardListActivity.class);
		waitFor("binh sees an go", () -> binh.last(14) != null);
	}

	/**
	 * The seven-card pile is taken in turn: Q♠ (44) and A♦ (3) by binh, 6♠ (20) by an, 7 by binh,
	 * 11 by an, 15 by binh and 19 by an. Once it is empty, the lay-down button shows. After an's
	 * melds go down and 19 is discarded, an wins 100 from binh: 5100 against 2900, with 1 at index
	 * 0 of an's mode-7 record.
	 */
	@Test
	public void aRoundWithAnEatenCardReachesTheLayDownAndEndsWhenThePileRunsOutWithTheLowestCountWinning() {
		sit();
		start();
		discard(51);
		binhDiscards(30);
		tap(22, 26);
		click(R.id.tien_len_board_an);
		waitFor("the eaten meld", () -> mode(30) == 1);
		// an's 51 went to binh's row in place of the eaten 30, so an's next discard takes the first place again
		discard(34);
		binhDiscards(3);
		draw();
		discard(20);
		binhDiscards(7);
		draw();
		discard(11);
		binhDiscards(15);
		draw();
		assertTrue(board.findViewById(R.id.tien_len_board_ha_phom).isShown());
		click(R.id.tien_len_board_ha_phom);
		waitFor("the melds down", () -> mode(40) == -1);
		discard(19);
		waitFor("the money", () -> Session.player.getCoins() == 5100);
		assertTrue(board.finished);
		assertEquals("5.100 $", text(board.player0View, R.id.player_on_board_money));
		assertEquals(2900, server.account("binh").coins);
		assertEquals(1, server.account("an").record(7)[0]);
	}
}

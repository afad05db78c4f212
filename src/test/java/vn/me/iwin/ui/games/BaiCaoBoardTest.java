/*
 * Plays on the board against the client of binh through the helpers of CardTableJobs. hostStarts
 * seats the player, has binh send frame 16, presses ready and waits for three cards at places 0
 * and 1. dealt then runs the main looper's clock forward so the deal's flights land before any
 * card is tapped. Cards are turned with frame 21; as binh receives it, it holds the turning
 * player's id and three card bytes, with -1 for a card still hidden.
 */
package vn.me.iwin.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.SpriteItem;
import vn.me.iwin.standin.Out;

/** Bai Cao (mode 11): the shared jobs in CardTableJobs, and the start, turning cards and the result. */
public class BaiCaoBoardTest extends CardTableJobs<BaiCaoBoardActivity> {
	public BaiCaoBoardTest() {
		super(11, BaiCaoBoardActivity.class, "bai_cao_board", "cardsView");
	}

	/** Lets the deal's flights from the deck end. */
	private static void dealt() {
		// idleFor moves the looper's clock three seconds ahead and runs every delayed step that
		// falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** binh's three cards, from his 20. */
	private byte[] binhsCards() throws IOException {
		DataInputStream in = in(binh.last(20));
		// The byte before the three cards is skipped.
		in.readByte();
		return new byte[] { in.readByte(), in.readByte(), in.readByte() };
	}

	private void hostStarts() {
		sit(true);
		binh(16, new Out().z(true));
		waitForReady(1);
		click(R.id.tien_len_board_ready);
		waitFor("the deal", () -> cards(0).size() == 3 && cards(1).size() == 3);
	}

	@Test
	public void readyAndStartDealThreeCardsFaceDownEach() {
		hostStarts();
		for (int place : new int[] { 0, 1 }) {
			for (SpriteItem card : cards(place)) {
				assertFalse(card.pressed);
				// The player's own cards at place 0 have known sprites, while those of binh at
				// place 1 are all -1, face down; no card starts pressed.
				assertEquals(place == 1, card.spriteId == -1);
			}
		}
	}

	@Test
	public void aTappedCardTurnsForAllAndLatHetTurnsTheRest() throws IOException {
		play();
		dealt();
		SpriteItem first = cards(0).get(0);
		// Taps the centre of the first card, computed from its sprite bounds, which are final only
		// after dealt.
		tap(board.findViewById(R.id.bai_cao_board_cards), (first.left + first.right) / 2, (first.top + first.bottom) / 2);
		assertTrue(first.pressed);
		waitFor("binh sees it", () -> binh.last(21) != null);
		DataInputStream seen = in(binh.last(21));
		assertEquals(Session.player.id, seen.readInt());
		assertTrue(seen.readByte() != -1);
		// Only the tapped card is sent; the other two stay -1.
		assertEquals(-1, seen.readByte());
		byte[] his = binhsCards();
		// binh turns only his first card; it shows face up at place 3, while his second card stays
		// down.
		binh(21, new Out().b(his[0]).b(-1).b(-1));
		waitFor("binh's card face up", () -> cards(3).get(0).pressed && cards(3).get(0).spriteId != -1);
		assertFalse(cards(3).get(1).pressed);
		// The cancel-cards button turns the remaining two cards, and a second frame 21 then
		// carries all three.
		click(R.id.tien_len_board_cancel_cards);
		assertTrue(cards(0).get(1).pressed && cards(0).get(2).pressed);
		waitFor("all three sent", () -> binh.sent.stream().filter(f -> f.command == 21).count() == 2);
		seen = in(binh.last(21));
		seen.readInt();
		assertTrue(seen.readByte() != -1 && seen.readByte() != -1 && seen.readByte() != -1);
	}

	@Test
	public void resultMovesTheCoins() throws IOException {
		seed(7);
		hostStarts();
		dealt();
		click(R.id.tien_len_board_cancel_cards);
		byte[] his = binhsCards();
		binh(21, new Out().b(his[0]).b(his[1]).b(his[2]));
		// After seed(7), once both players have shown all their cards, the player ends on 5,100
		// coins, the seat of binh shows 2,900 and a chat line ends with "4 : 9".
		waitFor("the result", () -> Session.player.getCoins() == 5100);
		assertTrue(chat(1).endsWith("4 : 9"));
		assertEquals("5.100 $", text(seat(0), R.id.player_on_board_money));
		assertEquals("2.900 $", text(seat(1), R.id.player_on_board_money));
		assertTrue(cards(1).get(2).pressed);
		assertEquals(5100, server.account("an").coins);
		// record(11)[1], the counter that the achievements tab shows as losses, reaches 1 for
		// binh.
		assertEquals(1, server.account("binh").record(11)[1]);
	}
}

/*
 * Runs the Xi Dach board through the table jobs shared in CardTableJobs, which the constructor
 * sets up. It covers the deal, drawing, standing, the dealer's checks and the result. Tests seat
 * players with sit or play and act for the others through binh and extra clients. They read the
 * board's card sprites, where spriteId -1 marks a face-down card, and the command frames each side
 * got.
 */
package vn.me.iwin.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;

/** Xi Dach (mode 2): the shared jobs in CardTableJobs, and the start, draw, stand, check and result. */
public class XiDachBoardTest extends CardTableJobs<XiDachBoardActivity> {
	public XiDachBoardTest() {
		// Hands 2, the board activity and the two names as they stand to the shared jobs.
		super(2, XiDachBoardActivity.class, "xi_dach_board", "cardsBoard");
	}

	private int binhId() {
		return server.account("binh").id;
	}

	@Test
	public void readyAndStartDealTwoCardsEach() {
		sit(true);
		binh(16, new Out().z(true));
		waitForReady(1);
		assertEquals(R.drawable.ready_icon, icon(seat(1)));
		click(R.id.tien_len_board_ready);
		waitFor("the deal", () -> cards(0).size() == 2 && cards(1).size() == 2);
		// an sees both own cards face up and binh's first card face down.
		assertTrue(cards(0).get(0).spriteId != -1 && cards(0).get(1).spriteId != -1);
		assertEquals(-1, cards(1).get(0).spriteId);
	}

	@Test
	public void drawAddsACardEachTime() throws IOException {
		play();
		click(R.id.tien_len_board_play_cards);
		waitFor("a third card", () -> cards(0).size() == 3);
		click(R.id.tien_len_board_play_cards);
		waitFor("a fourth card", () -> cards(0).size() == 4);
		// Command 21 starts with 0 for a draw and 1 for a stand; binh's copy adds an's id and an's
		// card count, 4.
		assertEquals(0, in(an().lastReceived(21)).readByte());
		DataInputStream seen = in(binh.last(21));
		assertEquals(0, seen.readByte());
		assertEquals(Session.player.id, seen.readInt());
		assertEquals(4, seen.readByte());
	}

	@Test
	public void standPassesTheTurn() throws IOException {
		play();
		click(R.id.tien_len_board_cancel_cards);
		waitFor("binh's turn", () -> board.currentTurnSeat == binhId());
		assertEquals(1, in(an().lastReceived(21)).readByte());
		assertFalse(board.findViewById(R.id.tien_len_board_play_cards).isShown());
	}

	@Test
	public void dealerChecksOneHandAndGoesOnToTheLastForTheResult() throws IOException {
		sit(true);
		// A third seat, cuong, joins, so an as dealer has two hands to check.
		server.addAccount("cuong", "pw", 3000);
		Client cuong = server.seat("cuong");
		cuong.command(61, new Out().b(2));
		cuong.command(8, new Out().b(1).b(1).u(""));
		waitFor("cuong's seat", () -> hasText(seat(2), "cuong"));
		binh(16, new Out().z(true));
		cuong.command(16, new Out().b(1).b(1).z(true));
		waitForReady(1);
		waitForReady(2);
		click(R.id.tien_len_board_ready);
		waitFor("the deal", () -> cards(1).size() == 2 && cards(2).size() == 2);
		binh(21, new Out().b(1));
		cuong.command(21, new Out().b(1).b(1).b(1));
		waitFor("the dealer's turn", () -> board.findViewById(R.id.tien_len_board_xet_bai).isShown());
		click(R.id.tien_len_board_xet_bai);
		// Checking binh turns only binh's hand face up and sends command 67 with binh's id. No
		// result (command 37) comes until cuong, the last hand, is checked; then the check button
		// hides.
		popupItem("binh");
		waitFor("binh's hand face up", () -> cards(1).get(0).spriteId != -1);
		assertEquals(binhId(), in(an().lastReceived(67)).readInt());
		assertEquals(-1, cards(2).get(0).spriteId);
		assertEquals(null, an().last(37));
		click(R.id.tien_len_board_xet_bai);
		popupItem("cuong");
		waitFor("the result", () -> an().last(37) != null && cards(2).get(0).spriteId != -1);
		assertFalse(board.findViewById(R.id.tien_len_board_xet_bai).isShown());
	}

	@Test
	public void resultMovesTheCoins() {
		// With seed(2), the result line on seat 0 ends in 17 : 14, and 100 moves from seat 3 to
		// an.
		seed(2);
		play();
		click(R.id.tien_len_board_cancel_cards);
		waitFor("binh's turn", () -> board.currentTurnSeat == binhId());
		binh(21, new Out().b(1));
		waitFor("the result", () -> Session.player.getCoins() == 5100);
		assertTrue(chat(0).endsWith("17 : 14"));
		assertEquals("5.100 $", text(seat(0), R.id.player_on_board_money));
		assertEquals("2.900 $", text(seat(3), R.id.player_on_board_money));
		assertTrue(cards(3).get(0).spriteId != -1);
		assertEquals(5100, server.account("an").coins);
		assertEquals(1, server.account("an").record(2)[0]);
	}
}

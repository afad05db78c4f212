/*
 * Checks the Tien Len rules in CardRules on plain card values, with no screen. It covers which
 * cards form which hand type, when one play beats another (including chops of Heo by runs of pairs
 * and bombs), which 13-card hands count as special, and what the suggestion selects. Helpers turn
 * ints into the byte arrays and Slot lists the rules take.
 */
package vn.me.iwin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import vn.me.iwin.model.Slot;

/** Tien Len cards 0..51: rank index / 4 (0 is "3", 12 is Heo), suit index % 4 (0 is spades). */
public class CardRulesTest {
	private static byte[] cards(int... indexes) {
		byte[] cards = new byte[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			cards[i] = (byte) indexes[i];
		}
		return cards;
	}

	/**
	 * Works out both hand types with getHandType, so a test only names the cards.
	 */
	private static boolean beats(byte[] chosen, byte[] recent) {
		return CardRules.beats(chosen, CardRules.getHandType(chosen), recent, CardRules.getHandType(recent));
	}

	private static ArrayList<Slot> hand(int... indexes) {
		ArrayList<Slot> hand = new ArrayList<Slot>();
		for (int index : indexes) {
			hand.add(new Slot((byte) index));
		}
		return hand;
	}

	@Test
	public void handTypes() {
		assertEquals(CardRules.SINGLE, CardRules.getHandType(cards(48)));
		assertEquals(CardRules.DOUBLE, CardRules.getHandType(cards(4, 7)));
		// 0 is rank 0 and 4 is rank 1, so they make no pair.
		assertEquals("two ranks", CardRules.NONE, CardRules.getHandType(cards(0, 4)));
		assertEquals(CardRules.TRIPLE, CardRules.getHandType(cards(20, 21, 23)));
		assertEquals(CardRules.STRAIGHT, CardRules.getHandType(cards(0, 5, 10)));
		// 28 to 44 are ranks 7 to 11; 40, 44 and 48 reach rank 12, so they form no straight.
		assertEquals(CardRules.STRAIGHT, CardRules.getHandType(cards(28, 33, 38, 43, 44)));
		assertEquals("no straight ends in Heo", CardRules.NONE, CardRules.getHandType(cards(40, 44, 48)));
		assertEquals("a gap", CardRules.NONE, CardRules.getHandType(cards(0, 4, 12)));
		// Ranks 0, 0, 1, 1, 2, 2 are three pairs in a row; the suits need not match.
		assertEquals(CardRules.THREE_PAIRS, CardRules.getHandType(cards(0, 1, 4, 5, 8, 10)));
		assertEquals(CardRules.FOUR_PAIRS, CardRules.getHandType(cards(0, 1, 4, 5, 8, 9, 12, 13)));
		assertEquals("pairs not in a row", CardRules.NONE, CardRules.getHandType(cards(0, 1, 4, 5, 12, 13)));
		assertEquals("no run of pairs ends in Heo", CardRules.NONE, CardRules.getHandType(cards(40, 41, 44, 45, 48, 49)));
		assertEquals(CardRules.BOMB, CardRules.getHandType(cards(20, 21, 22, 23)));
	}

	@Test
	public void aPlayBeatsTheSameTypeHigherAndTheFirstPlayOfARoundIsFree() {
		// 5 and 4 are both rank 1, and suit 1 beats suit 0; 3 is rank 0, so it loses to 4.
		assertTrue("same rank, higher suit", beats(cards(5), cards(4)));
		assertFalse(beats(cards(3), cards(4)));
		// 8, 9 are rank 2, above the rank-1 pair 4, 7; 5, 6 stay at rank 1, and their top card 6
		// is below 7.
		assertTrue("a pair by its higher card", beats(cards(8, 9), cards(4, 7)));
		assertFalse(beats(cards(5, 6), cards(4, 7)));
		assertFalse("a pair against a single", beats(cards(8, 9), cards(4)));
		assertTrue(beats(cards(4, 8, 12), cards(0, 5, 10)));
		assertFalse("a straight of another length", beats(cards(4, 8, 12, 16), cards(0, 5, 10)));
		assertTrue(beats(cards(24, 25, 27), cards(20, 21, 23)));
		assertTrue(beats(cards(24, 25, 27, 26), cards(20, 21, 23, 22)));
		// An empty recent play with type NONE stands for a round's start, and the straight beats
		// it.
		assertTrue("a round's lead", CardRules.beats(cards(0, 4, 8), CardRules.STRAIGHT, new byte[0], CardRules.NONE));
	}

	@Test
	public void heoAndRunsOfPairsAreChopped() {
		byte[] threePairs = cards(0, 1, 4, 5, 8, 9);
		byte[] fourPairs = cards(0, 1, 4, 5, 8, 9, 12, 13);
		byte[] bomb = cards(20, 21, 22, 23);
		for (byte[] chop : new byte[][] { threePairs, fourPairs, bomb }) {
			assertTrue(beats(chop, cards(51)));
		}
		assertFalse("three pairs don't chop a pair of Heo", beats(threePairs, cards(48, 51)));
		assertTrue(beats(bomb, cards(48, 51)));
		assertTrue(beats(fourPairs, cards(48, 51)));
		// 12, 13, 16, 17, 20, 22 are pairs of ranks 3 to 5.
		assertTrue("a bomb chops three pairs", beats(bomb, cards(12, 13, 16, 17, 20, 22)));
		assertTrue(beats(cards(4, 5, 8, 9, 12, 13), threePairs));
		assertFalse(beats(threePairs, cards(4, 5, 8, 9, 12, 13)));
		assertTrue("four pairs chop a bomb", beats(fourPairs, bomb));
		assertTrue(beats(cards(24, 25, 26, 27), bomb));
		assertFalse(beats(bomb, cards(24, 25, 26, 27)));
		assertFalse("only higher four pairs beat four pairs", beats(bomb, fourPairs));
		assertFalse("a bomb does not chop a single that isn't Heo", beats(bomb, cards(47)));
	}

	@Test
	public void specialHands() {
		// Four Heo are 48 to 51. Four 3s count only when the flag is true. The dragon is ranks 0
		// to 11 plus a Heo. Six pairs are ranks 0, 2, 4, 6, 8 and 10. Five pairs in a row are
		// ranks 0 to 4, while five pairs of ranks 8 to 12 fail because they reach Heo. an's HANDS
		// hand fails even with the flag.
		assertTrue("four Heo", CardRules.isSpecialHand(hand(0, 6, 10, 14, 19, 23, 27, 31, 35, 48, 49, 50, 51), false));
		ArrayList<Slot> fourThrees = hand(0, 1, 2, 3, 8, 14, 19, 25, 29, 34, 38, 43, 47);
		assertTrue("four 3s in the first game", CardRules.isSpecialHand(fourThrees, true));
		assertFalse("four 3s later", CardRules.isSpecialHand(fourThrees, false));
		assertTrue("dragon", CardRules.isSpecialHand(hand(0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 44, 49), false));
		assertTrue("six pairs", CardRules.isSpecialHand(hand(0, 1, 8, 9, 16, 17, 24, 25, 32, 33, 40, 41, 50), false));
		assertTrue("five pairs in a row",
				CardRules.isSpecialHand(hand(0, 1, 4, 5, 8, 9, 12, 13, 16, 17, 30, 41, 50), false));
		assertFalse("five pairs up to Heo", CardRules.isSpecialHand(hand(0, 9, 18, 32, 33, 36, 37, 40, 41, 44, 45, 48, 49), false));
		assertFalse(CardRules.isSpecialHand(hand(0, 2, 7, 11, 16, 20, 24, 29, 33, 37, 41, 45, 48), true));
	}

	@Test
	public void suggestionsPickAChopForHeoAndTheNextHigherSingle() {
		ArrayList<Slot> hand = hand(4, 5, 8, 9, 12, 13, 17, 21, 25, 28, 32, 36, 40);
		// Against Heo 48, the three pairs are selected. Against 18 (rank 4, suit 2), 17 is too
		// low, so 21 is picked, and a second call moves on to 25.
		CardRules.suggestCards(cards(48), hand);
		assertArrayEquals(cards(4, 5, 8, 9, 12, 13), CardRules.getSelectedCards(hand));
		CardRules.suggestCards(cards(18), hand);
		assertArrayEquals(cards(21), CardRules.getSelectedCards(hand));
		CardRules.suggestCards(cards(18), hand);
		assertArrayEquals("asked again: the next one up", cards(25), CardRules.getSelectedCards(hand));
		ArrayList<Slot> pairs = hand(0, 1, 4, 5, 8, 9, 12, 13, 30);
		// Card 30 is selected before the call, yet the result holds only the four pairs, so the
		// suggestion replaces the earlier selection.
		pairs.get(8).toggle();
		CardRules.suggestCards(cards(20, 21, 22, 23), pairs);
		assertArrayEquals("four pairs chop a bomb", cards(0, 1, 4, 5, 8, 9, 12, 13), CardRules.getSelectedCards(pairs));
	}
}

/*
 * Checks CardUtils' two Phom meld tests on arrays where -1 is an empty place. isSequence accepts
 * three or more cards of one suit in consecutive ranks; isSameSuitRun accepts three or four cards
 * of one rank. Both accept any order, with gaps anywhere, and reject a repeated card.
 */
package vn.me.iwin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Phom cards 0..51: rank index / 4 (0 is A), suit index % 4; -1 is an empty place. */
public class CardUtilsTest {
	@Test
	public void runsAreThreeOrMoreOfASuitInARow() {
		// 8, 12 and 16 are ranks 2 to 4, all of suit 0.
		assertTrue(CardUtils.isSequence(new int[] { 8, 12, 16, -1, -1 }));
		assertTrue("any order, gaps anywhere", CardUtils.isSequence(new int[] { -1, 16, -1, 8, 12, 20 }));
		// 1, 5 and 9 are ranks 0 to 2 of suit 1, so the ace can start a run.
		assertTrue("A-2-3", CardUtils.isSequence(new int[] { 1, 5, 9 }));
		assertFalse("two cards", CardUtils.isSequence(new int[] { 8, 12, -1 }));
		assertFalse("two suits", CardUtils.isSequence(new int[] { 8, 13, 16 }));
		assertFalse("a gap", CardUtils.isSequence(new int[] { 8, 12, 20 }));
		assertFalse("a card twice", CardUtils.isSequence(new int[] { 8, 8, 12, 16 }));
		assertFalse("a set is no run", CardUtils.isSequence(new int[] { 40, 41, 42 }));
	}

	@Test
	public void setsAreThreeOrFourOfARank() {
		// 40 to 43 are rank 10 in suits 0 to 3.
		assertTrue(CardUtils.isSameSuitRun(new int[] { 41, -1, 40, 42 }));
		assertTrue(CardUtils.isSameSuitRun(new int[] { 40, 41, 42, 43, -1, -1 }));
		assertFalse("two cards", CardUtils.isSameSuitRun(new int[] { 40, 41, -1 }));
		assertFalse("two ranks", CardUtils.isSameSuitRun(new int[] { 40, 41, 44 }));
		assertFalse("a card twice", CardUtils.isSameSuitRun(new int[] { 40, 40, 41 }));
		assertFalse("a run is no set", CardUtils.isSameSuitRun(new int[] { 8, 12, 16 }));
	}
}

package vn.me.iwin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Columns 0..8 and rows 0..9 as the board shows them, black on top. */
public class BoardRulesTest {
	private final BoardRules rules = new BoardRules();

	private static int sq(int col, int row) {
		return BoardRules.cellIndex(col + 3, row + 3);
	}

	private static int move(int fromCol, int fromRow, int toCol, int toRow) {
		return BoardRules.moveIndex(sq(fromCol, fromRow), sq(toCol, toRow));
	}

	private boolean legal(int fromCol, int fromRow, int toCol, int toRow) {
		return rules.isLegal(move(fromCol, fromRow, toCol, toRow));
	}

	private int targets(int col, int row) {
		int count = 0;
		for (int dst = 0; dst < 256; dst++) {
			if (rules.isLegal(BoardRules.moveIndex(sq(col, row), dst))) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void startPositionGivesEachPieceItsMoves() {
		rules.setPosition(BoardRules.startPositions[0]);
		// red (side 0) at the bottom, codes 9..15; black on top, 17..23; the mirror swaps the generals
		assertEquals(9, rules.cells[sq(4, 9)]);
		assertEquals(15, rules.cells[sq(0, 6)]);
		assertEquals(21, rules.cells[sq(0, 0)]);
		assertEquals(17, rules.cells[BoardRules.mirror(sq(4, 9))]);
		assertEquals(1, targets(4, 9));
		assertEquals(1, targets(3, 9));
		assertEquals(2, targets(2, 9));
		assertEquals(2, targets(1, 9));
		assertEquals(2, targets(0, 9));
		assertEquals(12, targets(1, 7));
		assertEquals(1, targets(0, 6));
		int total = 0;
		for (int col = 0; col < 9; col++) {
			for (int row = 0; row < 10; row++) {
				total += targets(col, row);
			}
		}
		assertEquals(44, total);
		// black waits for red, and red's horse steps round its blocked leg
		assertFalse(legal(0, 3, 0, 4));
		assertFalse(legal(1, 9, 3, 8));
		assertFalse(rules.isOver());
	}

	@Test
	public void piecesKeepToPalaceAndRiver() {
		rules.setPosition("3k5/9/9/p6P1/9/2B6/3P5/5A3/9/5K3");
		assertTrue(legal(5, 9, 4, 9));
		assertTrue(legal(5, 9, 5, 8));
		assertFalse(legal(5, 9, 6, 9));
		assertTrue(legal(5, 7, 4, 8));
		assertFalse(legal(5, 7, 6, 6));
		assertFalse(legal(5, 7, 4, 6));
		// elephant: its eye at (3,6) is blocked, and it never crosses, not even to capture
		assertTrue(legal(2, 5, 0, 7));
		assertFalse(legal(2, 5, 4, 7));
		assertFalse(legal(2, 5, 0, 3));
		assertFalse(legal(2, 5, 4, 3));
		// pawns: forward only at home, sideways too across the river, never back
		assertTrue(legal(3, 6, 3, 5));
		assertFalse(legal(3, 6, 2, 6));
		assertFalse(legal(3, 6, 3, 7));
		assertTrue(legal(7, 3, 7, 2));
		assertTrue(legal(7, 3, 6, 3));
		assertTrue(legal(7, 3, 8, 3));
		assertFalse(legal(7, 3, 7, 4));
		assertTrue(rules.tryApply(move(5, 9, 5, 8)));
		assertTrue(legal(0, 3, 0, 4));
		assertFalse(legal(0, 3, 0, 2));
		assertFalse(legal(0, 3, 1, 3));
	}

	@Test
	public void horseIsStoppedByPiecesOnItsLegs() {
		rules.setPosition("3k5/9/9/9/9/9/9/3pN4/4P4/5K3");
		assertEquals(4, targets(4, 7));
		assertTrue(legal(4, 7, 3, 5));
		assertTrue(legal(4, 7, 6, 8));
		assertFalse(legal(4, 7, 2, 6));
		assertFalse(legal(4, 7, 3, 9));
	}

	@Test
	public void cannonCapturesOnlyOverOneScreen() {
		rules.setPosition("3k5/4r4/4n4/9/9/4p4/9/4C3r/9/5K3");
		assertTrue(legal(4, 7, 4, 6));
		assertTrue(legal(4, 7, 7, 7));
		assertFalse(legal(4, 7, 4, 5));
		assertFalse(legal(4, 7, 4, 4));
		assertFalse(legal(4, 7, 4, 1));
		assertFalse(legal(4, 7, 8, 7));
		assertTrue(rules.tryApply(move(4, 7, 4, 2)));
		assertEquals(14, rules.cells[sq(4, 2)]);
		assertEquals(0, rules.cells[sq(4, 7)]);
		assertEquals(1, rules.side);
	}

	@Test
	public void noMoveMayLeaveTheGeneralExposed() {
		rules.setPosition("3k5/9/4r4/9/9/9/9/4R4/9/4K4");
		byte[] before = rules.cells.clone();
		// the chariot is pinned to its file
		assertFalse(rules.tryApply(move(4, 7, 2, 7)));
		assertArrayEquals(before, rules.cells);
		assertEquals(0, rules.side);
		assertTrue(legal(4, 7, 4, 6));
		assertTrue(legal(4, 7, 4, 2));
		// flying general: the generals may not face each other on an open file
		assertFalse(legal(4, 9, 3, 9));
		assertTrue(legal(4, 9, 5, 9));
	}

	@Test
	public void gameIsOverWhenTheSideToMoveHasNoMove() {
		rules.setPosition("4k4/R7R/9/9/9/9/9/9/9/3K5");
		assertFalse(rules.isOver());
		assertTrue(rules.tryApply(move(0, 1, 0, 0)));
		assertTrue(rules.isOver());
	}
}

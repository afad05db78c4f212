package vn.me.iwin.util;

import java.util.Arrays;

/**
 * Co Tuong (xiangqi) rules on a 16x16 mailbox. The 9x10 board fills columns 3..11 and rows
 * 3..12; side 0 (red, moves first) sits on rows 8..12, side 1 (black) on rows 3..7. A cell holds
 * 0 when empty, else playerMask(side) + 1 + type, type being 0 general, 1 advisor, 2 elephant,
 * 3 horse, 4 chariot, 5 cannon, 6 pawn (the order of CoTuongOnBoardView's bitmaps): 9..15 red,
 * 17..23 black.
 */
public final class BoardRules {
	/** Piece placement, top row (black) first; upper case is red. */
	public static final String[] startPositions = { "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR" };
	private static final String PIECES = "kabnrcp";

	public final byte[] cells = new byte[256];
	public int side;
	/** Moves since the last capture. */
	private int counter;

	public void setPosition(String placement) {
		Arrays.fill(cells, (byte) 0);
		int sq = cellIndex(3, 3);
		for (char c : placement.toCharArray()) {
			if (c == '/') {
				sq = cellIndex(3, rowOf(sq) + 1);
			} else if (c >= '1' && c <= '9') {
				sq += c - '0';
			} else {
				int type = PIECES.indexOf(Character.toLowerCase(c));
				cells[sq++] = (byte) (playerMask(Character.isUpperCase(c) ? 0 : 1) + 1 + type);
			}
		}
		side = 0;
		counter = 0;
	}

	/** A move of the side to move that keeps the shape of its piece and leaves its general safe. */
	public boolean isLegal(int move) {
		int src = sourceOf(move);
		int dst = targetOf(move);
		int mask = playerMask(side);
		if (!isValidCell(dst) || (cells[src] & mask) == 0 || (cells[dst] & mask) != 0 || !reaches(src, dst)) {
			return false;
		}
		byte captured = cells[dst];
		cells[dst] = cells[src];
		cells[src] = 0;
		boolean safe = !inCheck(side);
		cells[src] = cells[dst];
		cells[dst] = captured;
		return safe;
	}

	/** Plays a legal move and passes the turn; refuses any other. */
	public boolean tryApply(int move) {
		if (!isLegal(move)) {
			return false;
		}
		cells[targetOf(move)] = cells[sourceOf(move)];
		cells[sourceOf(move)] = 0;
		side = 1 - side;
		counter++;
		return true;
	}

	public void resetCounter() {
		counter = 0;
	}

	/** The side to move has no legal move: mated or stalemated, and in xiangqi both lose. */
	public boolean isOver() {
		for (int src = 0; src < 256; src++) {
			if ((cells[src] & playerMask(side)) != 0) {
				for (int dst = 0; dst < 256; dst++) {
					if (isLegal(moveIndex(src, dst))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** Whether the piece on src may go to the valid cell dst by its own shape, check aside. */
	private boolean reaches(int src, int dst) {
		int piece = cells[src];
		int own = (piece & playerMask(0)) != 0 ? 0 : 1;
		int dx = colOf(dst) - colOf(src);
		int dy = rowOf(dst) - rowOf(src);
		int ax = Math.abs(dx);
		int ay = Math.abs(dy);
		boolean line = (dx == 0) != (dy == 0);
		switch ((piece & 7) - 1) {
		case 0:
			// one step in the palace, or the flying general: facing the other general on an open file
			return ax + ay == 1 && inPalace(dst, own)
					|| dx == 0 && cells[dst] == playerMask(1 - own) + 1 && screens(src, dst) == 0;
		case 1:
			return ax == 1 && ay == 1 && inPalace(dst, own);
		case 2:
			// the eye between must be empty, and the elephant never crosses the river
			return ax == 2 && ay == 2 && cells[(src + dst) / 2] == 0 && onOwnHalf(dst, own);
		case 3:
			// the leg, one straight step towards the long side, must be empty
			return ax + ay == 3 && ax > 0 && ay > 0 && cells[ax == 2 ? src + dx / 2 : src + dy / 2 * 16] == 0;
		case 4:
			return line && screens(src, dst) == 0;
		case 5:
			// slides like a chariot, but captures only over exactly one screen
			return line && screens(src, dst) == (cells[dst] == 0 ? 0 : 1);
		default:
			// forward one; sideways too once across the river
			return dx == 0 && dy == (own == 0 ? -1 : 1) || ay == 0 && ax == 1 && !onOwnHalf(src, own);
		}
	}

	/** Pieces strictly between two cells of one row or column. */
	private int screens(int src, int dst) {
		int step = colOf(src) == colOf(dst) ? (dst > src ? 16 : -16) : (dst > src ? 1 : -1);
		int count = 0;
		for (int sq = src + step; sq != dst; sq += step) {
			if (cells[sq] != 0) {
				count++;
			}
		}
		return count;
	}

	private boolean inCheck(int own) {
		int general = 0;
		for (int sq = 0; sq < 256; sq++) {
			if (cells[sq] == playerMask(own) + 1) {
				general = sq;
			}
		}
		for (int sq = 0; sq < 256; sq++) {
			if ((cells[sq] & playerMask(1 - own)) != 0 && reaches(sq, general)) {
				return true;
			}
		}
		return false;
	}

	private static boolean inPalace(int sq, int own) {
		int row = rowOf(sq);
		return colOf(sq) >= 6 && colOf(sq) <= 8 && (own == 0 ? row >= 10 : row <= 5);
	}

	private static boolean onOwnHalf(int sq, int own) {
		return own == 0 ? rowOf(sq) >= 8 : rowOf(sq) <= 7;
	}

	public static int moveIndex(int src, int dst) {
		return src + (dst << 8);
	}

	public static int sourceOf(int move) {
		return move & 255;
	}

	public static int targetOf(int move) {
		return move >> 8;
	}

	/** The same cell seen from the other side (the board turned half round). */
	public static int mirror(int sq) {
		return 254 - sq;
	}

	public static int colOf(int sq) {
		return sq & 15;
	}

	public static int rowOf(int sq) {
		return sq >> 4;
	}

	/** x is the column (colOf) and y the row (rowOf). */
	public static int cellIndex(int x, int y) {
		return x + (y << 4);
	}

	public static boolean isValidCell(int sq) {
		return sq >= 0 && sq < 256 && colOf(sq) >= 3 && colOf(sq) <= 11 && rowOf(sq) >= 3 && rowOf(sq) <= 12;
	}

	public static int playerMask(int side) {
		return 8 << side;
	}
}

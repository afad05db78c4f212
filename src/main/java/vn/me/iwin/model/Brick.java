package vn.me.iwin.model;

/**
 * A falling Tetris piece: its type (0 to 6), rotation (0 to 3) and the board position of its 4 by 4
 * box. blocks holds its four squares on the board, colored by type.
 */
public final class Brick {

	/**
	 * SHAPES[type][rotation] is the 4 by 4 box, 1 where a square is. Each rotation turns the
	 * previous one clockwise within the piece's own size.
	 */
	public static final int[][][][] SHAPES = new int[7][4][4][4];

	static {
		// O, I, J, S, L, T, Z, each given by its rows at rotation 0
		String[][] base = {
				{ "11", "11" },
				{ "0000", "1111", "0000", "0000" },
				{ "100", "111", "000" },
				{ "011", "110", "000" },
				{ "001", "111", "000" },
				{ "010", "111", "000" },
				{ "110", "011", "000" } };
		for (int t = 0; t < 7; t++) {
			int n = base[t].length;
			for (int r = 0; r < n; r++) {
				for (int c = 0; c < n; c++) {
					SHAPES[t][0][r][c] = base[t][r].charAt(c) - '0';
				}
			}
			for (int rot = 1; rot < 4; rot++) {
				for (int r = 0; r < n; r++) {
					for (int c = 0; c < n; c++) {
						SHAPES[t][rot][r][c] = SHAPES[t][rot - 1][n - 1 - c][r];
					}
				}
			}
		}
	}

	public Block[] blocks;
	private byte type;
	private byte rotation;
	private byte xOffset;
	private int yOffset;

	private Brick(byte type, byte rotation, byte xOffset, int yOffset) {
		this.type = type;
		this.rotation = rotation;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		place();
	}

	/**
	 * A new piece of type at the top of the board, its box over columns 3 to 6.
	 */
	public static Brick create(byte type) {
		return new Brick(type, (byte) 0, (byte) 3, 0);
	}

	private void place() {
		blocks = new Block[4];
		int k = 0;
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				if (SHAPES[type][rotation][r][c] == 1) {
					blocks[k++] = new Block(type, xOffset + c, yOffset + r);
				}
			}
		}
	}

	public final byte getType() {
		return type;
	}

	public final byte getRotation() {
		return rotation;
	}

	public final byte getXOffset() {
		return xOffset;
	}

	public final int getYOffset() {
		return yOffset;
	}

	public final void rotate(boolean clockwise) {
		rotation = (byte) ((rotation + (clockwise ? 1 : 3)) % 4);
		place();
	}

	public final void shiftLeft() {
		xOffset--;
		place();
	}

	public final void shiftRight() {
		xOffset++;
		place();
	}

	public final void moveDown() {
		yOffset++;
		place();
	}

	public final void moveUp() {
		yOffset--;
		place();
	}

	@Override
	public final Brick clone() {
		return new Brick(type, rotation, xOffset, yOffset);
	}
}

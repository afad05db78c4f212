package vn.me.iwin.model;

/**
 * One Tetris square at column x and row y; color indexes the brick images.
 */
public final class Block {

	public int color;
	public int x;
	public int y;

	public Block(int color, int x, int y) {
		this.color = color;
		this.x = x;
		this.y = y;
	}
}

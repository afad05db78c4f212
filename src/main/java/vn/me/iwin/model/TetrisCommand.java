package vn.me.iwin.model;

/**
 * A Tetris event (command 80): id 0 adds nDel garbage rows from userIdAdd with reserved hole bytes
 * in arrayAdd, id 1 sets the height bHeight, id 2 the speed nSpeed.
 */
public final class TetrisCommand {

	public byte id;
	public byte nDel;
	public int userIdAdd;
	public byte reserved;
	public byte[] arrayAdd;
	public byte bHeight;
	public byte nSpeed;
}

package vn.me.iwin.model;

/**
 * Public mutable fields; offsets stay zero until a caller assigns them.
 */
public final class Cell2 {

	public byte column;
	
	public byte row;
	
	public boolean filled; 
	
	public int offsetX;
	
	public int offsetY;
}

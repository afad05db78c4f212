/*
 * Plain holder: flag and kind bytes, a count and an int values array.
 */
package vn.me.iwin.model;

public final class Chunk {

	public byte flag;
	public byte kind;
	public int count;
	public int[] values;
}

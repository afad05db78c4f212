/*
 * Plain holder for an x and y offset pair as ints.
 */
package vn.me.iwin.model;

public final class Offset {

	public int offsetX;
	public int offsetY;
}

/*
 * Plain holder: start and end bytes, a selected flag and a level.
 */
package vn.me.iwin.model;

public final class Range {

	public byte start;
	public byte end;
	public boolean selected; 
	public byte level;
}

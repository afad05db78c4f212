/*
 * Plain holder: kind, level, enabled flag, priority, and min and max ints.
 */
package vn.me.iwin.model;

public final class Option {

	public byte kind;
	public byte level;
	public boolean enabled;
	public byte priority;
	public int min;
	public int max;
}

/*
 * Two static int counters, hits and misses, with no accessors.
 */
package vn.me.iwin.app;

public final class Stats {

	public static int hits;
	public static int misses;
}

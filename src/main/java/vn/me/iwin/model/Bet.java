/*
 * Plain data holder for a bet's slot, type, amount, stake, odds and status.
 */
package vn.me.iwin.model;

public final class Bet {

	public byte slot;
	public byte type;
	public int amount;
	public int stake;
	public int odds;
	public byte status;
}

/*
 * Plain data holder: account type, balance, status, limit and name.
 */
package vn.me.iwin.model;

public final class Account {

	public byte type;
	public int balance;
	public byte status;
	public int limit;
	public String name;
}

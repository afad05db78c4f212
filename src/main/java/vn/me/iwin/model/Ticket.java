/*
 * Plain holder: label, ticketId, quantity, flags, price, kind and code.
 */
package vn.me.iwin.model;

public final class Ticket {

	public String label;
	public int ticketId;
	public int quantity;
	public short flags;
	public int price;
	public byte kind;
	public int code;
}

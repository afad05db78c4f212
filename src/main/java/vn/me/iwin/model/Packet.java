/*
 * Plain holder for type, flags, length, payload bytes and a checksum.
 */
package vn.me.iwin.model;

public final class Packet {

	public byte type;
	public byte flags;
	public int length;
	public byte[] payload;
	public int checksum;
}

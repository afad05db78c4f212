/*
 * Plain holder pairing a byte array with an int length field.
 */
package vn.me.iwin.model;

public final class Buffer {

	public byte[] data;
	public int length;
}

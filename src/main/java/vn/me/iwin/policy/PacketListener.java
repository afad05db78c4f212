/*
 * Callback receiving packet bytes together with a length value.
 */
package vn.me.iwin.policy;

public interface PacketListener {
	public void onPacketReceived(byte[] data,int dataLen);
}

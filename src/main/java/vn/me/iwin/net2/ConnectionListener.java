/*
 * Callback pair a connection uses to deliver incoming messages and disconnects.
 */
package vn.me.iwin.net2;

public interface ConnectionListener {
	public void onMessage(NetMessage message);
	public void onDisconnected();
}

package vn.me.iwin.net2;

public interface ConnectionListener {
	public void onMessage(Message2 message);
	public void onDisconnected();
}

package vn.me.iwin.net2;

public interface Connection {
	/**
	 * 
	 * @param host
	 * @param port
	 * @return 1 if connected; 0 if the connection failed; 2 if a connection attempt is already in progress
	 */
	public int connect(String host, int port);

	public void send(NetMessage message);

	public void setListener(ConnectionListener listener);

	public boolean isConnected();
}

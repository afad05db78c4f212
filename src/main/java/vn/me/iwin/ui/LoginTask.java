/*
 * Logs in off the calling thread: when not connected it tries one handshake, then sends username
 * and password if connected, or posts message 3 to the screen's handler otherwise.
 */
package vn.me.iwin.ui;

import vn.me.iwin.net.GameClient;

final class LoginTask extends Thread {
	private LoginSubmitListener owner;
	private final String username;
	private final String password;

	LoginTask(LoginSubmitListener owner, String username, String password) {
		this.owner = owner;
		this.username = username;
		this.password = password;
	}

	@Override
	public final void run() {
		super.run();
		if (!GameClient.isConnected()) {
			owner.screen.connection.sendHandshake();
		}

		if (GameClient.isConnected()) {
			GameClient.sendTwoStrings(username, password);
		} else {
			owner.screen.messageHandler2.sendEmptyMessage(3);
		}
	}
}

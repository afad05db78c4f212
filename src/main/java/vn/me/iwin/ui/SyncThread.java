/*
 * Runs off the UI thread. It calls the screen's sendHandshake if the client is not connected, then
 * sends flag one, or posts code 3 to messageHandler2 if the client is still not connected.
 */
package vn.me.iwin.ui;

import vn.me.iwin.net.GameClient;

final class SyncThread extends Thread {
	private LoginRetryDialogListener connection;

	SyncThread(LoginRetryDialogListener connection) {
		super();
		this.connection = connection;
	}

	@Override
	public void run() {
		super.run();
		if (!GameClient.isConnected()) {
			connection.screen.connection.sendHandshake();
		}
		if (GameClient.isConnected()) {
			GameClient.sendFlagOne();
		} else {
			connection.screen.messageHandler2.sendEmptyMessage(3);
		}
	}
}

/*
 * Background thread that sends a handshake over the ChooseServerActivity's connection. If
 * GameClient then reports a connection, it sends the session user name, the session id and a fixed
 * "2.2.2" string; otherwise it posts message 113 to the activity's handler.
 */
package vn.me.iwin.ui;

import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;

final class ServerConnectThread extends Thread {
	private ChooseServerActivity activity;
	
	ServerConnectThread(ChooseServerActivity activity2) {
		this.activity = activity2;	
	}
	
	@Override
	public final void run() {
		activity.connection.sendHandshake();
        if (GameClient.isConnected()) {
        	activity.connection.sendCredentials(Session.userName, Session.sessionId, "2.2.2");
        } else {
        	activity.handler.sendEmptyMessage (113);
        }
	}
}

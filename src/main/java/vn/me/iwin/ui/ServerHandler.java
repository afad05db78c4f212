/*
 * Applies results to ChooseServerActivity on the handler's thread, and drops every message once
 * serverSelected is true. ServerLoadThread sends 111 with the server list, which becomes the list
 * adapter, or 112 on failure. ServerConnectThread sends 113 when no connection is made. Code 4
 * reports a failed login and resets the socket client, and code 3 opens the dashboard and finishes
 * this screen. Each handled case first hides the loading indicator.
 */
package vn.me.iwin.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Repository;
import vn.me.iwin.app.Session;
import vn.me.iwin.net2.SocketClient;

final class ServerHandler extends Handler {
	private ChooseServerActivity activity;

	ServerHandler(ChooseServerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		if(!activity.serverSelected) {
			
			switch (msg.what) {
			case 4:
				activity.hideLoading();
				// A message text from the sender is preferred; with none, the generic login-failed
				// string is shown.
				if (msg.obj != null) {
					Toast.makeText(activity.getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity.getApplicationContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
				}
				SocketClient.getInstance().reset();
				break;
			case 112:
				activity.hideLoading();
				// A non-null servers list means a list was already shown, so the toast tells a
				// failed update apart from a failed first fetch.
				if (activity.servers != null) {
					Toast.makeText(activity.getApplicationContext(), R.string.choose_server_update_failed, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity.getApplicationContext(), R.string.choose_server_get_new_fail, Toast.LENGTH_LONG).show();
				}
				break;
			case 113:
				activity.hideLoading();
				Toast.makeText(activity.getApplicationContext(), R.string.login_connection_failed, Toast.LENGTH_LONG).show();
				break;
			case 3:
				activity.hideLoading();
				// The dashboard is started before this screen finishes, and the current user is
				// recorded by its user name.
				Intent intent = new Intent(activity, DashBoardActivity.class);
				activity.startActivity(intent);
				ChooseServerActivity.markServerSelected(activity);
				Repository.setUser(Session.userName);
				activity.finish();
				break;
			case 111:
				activity.hideLoading();
				// The list is kept on the activity so that a later 112 can tell whether a list is
				// already on screen.
				activity.servers = (ArrayList) msg.obj;
				SettingPassListener adapter = new SettingPassListener(activity, activity.servers);
				activity.setListAdapter(adapter);
				break;
			}
		}
	}
}

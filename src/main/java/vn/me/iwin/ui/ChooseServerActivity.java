package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Tag;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinListActivity;

public class ChooseServerActivity extends IWinListActivity {
	ArrayList servers; // danh sach server tai thoi diem hien tai
	boolean serverSelected = false;
	Handler handler = new ServerHandler(this);

	// noi danh sach server thanh mot chuoi
	static String joinServers(ArrayList list) {
		StringBuffer buffer = null;
		for (Tag server : (ArrayList<Tag>) list) {
			if (buffer == null) {
				buffer = new StringBuffer();
			} else {
				buffer.append(";");
			}
			buffer.append(server.color).append("|");
			buffer.append(server.label).append(":");
			buffer.append(server.weight);
		}
		return buffer.toString();
	}

	/**
	 * Static setter so other classes can flag that a server was picked.
	 */
	static void markServerSelected(ChooseServerActivity activity) {
		activity.serverSelected = true;
	}

	// ham kich hoat luong load server
	private void refreshServers() {
		// Loading is shown first, and the thread then fetches the list in the background.
		showLoading();
		new ServerLoadThread(this).start();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.choose_server_layout);
		refreshServers();
		startListening(new int[] { 4, 3 }, handler);
		showMessageId(R.string.choose_server_title);
		markChecked();
	}

	// hien thi menu phu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.choose_server_refresh, 0, R.string.choose_server_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	// xu ly khi chon server
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// hien loading
		showLoading();
		// The position must index the current servers list in the same order as the adapter rows.
		Tag tag = (Tag) servers.get(position);
		// kiem tra xem co phai can ket noi lai khong
		boolean needConnect = !connection.serverAddress.label.equals(tag.label) || connection.serverAddress.weight != tag.weight
				|| !GameClient.isConnected();
		// Replaced only after the comparison, so the check above sees the previous server.
		connection.serverAddress = tag;
		// kiem tra xem ket noi lai khong
		if (needConnect) {
			// gan hanh dong ket noi
			new ServerConnectThread(this).start();
		} else {
			// ko can ket noi lai
			connection.sendCredentials(Session.userName, Session.sessionId, "2.2.2");
		}
	}

	// xu ly su kien click menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.choose_server_refresh:
			refreshServers();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onResetConnectionClicked(View v) {
		// Killing our own process ends the whole app, including its connection.
		Process.killProcess(Process.myPid());
	}
}

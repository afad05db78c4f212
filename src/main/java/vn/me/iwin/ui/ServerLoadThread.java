/*
 * Background thread that fetches the server list over the activity's connection. A non-empty
 * result is joined into text and cached under "server_list" in cachePrefs. Otherwise the thread
 * falls back to the cached text or, with no cache, to a one-entry list holding the connection's
 * own server address. The result is posted to the activity's handler as message 111, or as 112
 * when it is still empty.
 */
package vn.me.iwin.ui;

import android.content.SharedPreferences;
import android.os.Message;

import java.util.ArrayList;

import vn.me.iwin.net.GameClient;

final class ServerLoadThread extends Thread {
	private ChooseServerActivity activity;
	
	ServerLoadThread(ChooseServerActivity activity2) {
		this.activity = activity2;		
	}
	
	@Override
	public final void run() {
		ArrayList serverList = activity.connection.fetchServerList();
        if (serverList != null && serverList.size() != 0) {
            String serverLogText = ChooseServerActivity.joinServers(serverList);
            SharedPreferences.Editor editor = activity.cachePrefs.edit();
            editor.putString("server_list", serverLogText);
            // commit writes synchronously, which this background thread can afford.
            editor.commit();
        } else {
            // Reached only when the fetch returned null or an empty list.
            String serverLogText = activity.cachePrefs.getString("server_list", null);
            if (serverLogText != null) {
                serverList = GameClient.parseServerList(serverLogText);
            } else {
                serverList = new ArrayList();
                serverList.add(activity.connection.serverAddress);
            }
        }
        // The parsed cache text is checked again, because only a non-empty list may go out as
        // message 111.
        if (serverList != null && serverList.size() > 0) {
            Message msg = activity.handler.obtainMessage(111, serverList);
            activity.handler.sendMessage(msg);
        } else {
        	activity.handler.sendEmptyMessage (112);
        }
	}
}

/*
 * Shows a loading dialog, registers a WaitingRoomActivityHandler for messages 11 and 78, and
 * requests the waiting room with GameClient.sendByteTwoFlush. Tapping a row sends that entry's id
 * with GameClient.sendIntPacket and closes the screen.
 */
package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.Profile;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinListActivity;
import vn.me.iwin.ui.views.LoadingDialog;

public class WaitingRoomActivity extends IWinListActivity {
	WaitingRoomAdapter adapter;
	/**
	 * Not filled in this class; row clicks index it by the clicked position, so it must line up
	 * with the adapter's rows.
	 */
	ArrayList items;
	LoadingDialog progressDialog;
	
	private Handler handler = new WaitingRoomActivityHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_room_list);
		showMessageId(R.string.tien_len_waiting_room_title);
		// Shown straight away in onCreate, before the request is sent.
		progressDialog = new LoadingDialog(this, true);
    	progressDialog.setMessage(getResources().getString(R.string.tien_len_loading_waiting_room));
    	progressDialog.show();
		
		startListening(new int[]{11, 78}, handler);
		GameClient.sendByteTwoFlush();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes items directly. If an entry is found its id is sent, and the
		// screen closes either way.
		Profile p = (Profile) items.get(position);
		if (p != null) GameClient.sendIntPacket(p.id);
		finish();
		super.onListItemClick(l, v, position, id);
	}
}

package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.Profile;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net.ImageCallback;
import vn.me.iwin.net.ImageLoader;
import vn.me.iwin.policy.IWinListActivity;

/**
 * Ranking list for one category, picked by the id and name extras.
 */
public class TopRateActivity extends IWinListActivity implements AbsListView.OnScrollListener, ImageCallback {
	private int categoryId;
	private String categoryName;
	
	ListView listView;
	TopRatePersonAdapter adapter;
	ArrayList items;
	ImageLoader client;
	
	private Handler handler = new TopRateHandler(this);

	// A new adapter is built on the first load or when page is 0; otherwise the list is only redrawn
	static void showItems(TopRateActivity activity, ArrayList list, int page) {
		if (activity.adapter == null || page == 0) {
			activity.items = list;
			activity.adapter = new TopRatePersonAdapter(activity, list);
			int count = list.size();
			for (int index = 0; index < count; index++) {
				// Every item's avatar is queued before the queue is processed once.
				activity.client.enqueueTask(4, ((Profile) list.get(index)).avatarId);
			}
			activity.setListAdapter(activity.adapter);
			activity.client.processQueue();
			return;
		}
		// For pages other than 0, the list passed in is not used here, and items keeps the rows shown.
		activity.getListView().invalidate();
	}

	@Override
	public final void onPairChanged(int i, int j) {
		// Passed to the handler so the change is handled on the thread that created it.
		handler.sendMessage(handler.obtainMessage(38, i, j));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		boolean haveDetail = false;
		if (extras != null) {
			// The category list puts an int; the menus put Session.mode, a byte.
			categoryId = extras.getInt("extra_id", extras.getByte("extra_id"));
			categoryName = extras.getString("extra_name");
			// A name is required. An id with no name still counts as missing detail.
			haveDetail = (categoryName != null);
		}
		// finish() does not return by itself, so return right after it.
		if (!haveDetail) {
			// Nothing to show - Go back
			finish();
			return;
		}
		
		setContentView(R.layout.top_rate_list);
		setTitle(categoryName);
		
		listView = (ListView)findViewById(android.R.id.list);
		startListening(new int[] {31, 30}, handler);
		
		client = new ImageLoader(this, this);
		client.start();
		
		// Prepare the list
		if (categoryId == 0) {
			GameClient.sendZeroFlag();
		} else {
			// Any id other than 0 is narrowed to a byte, e.g. 300 becomes 44 and 200 becomes -56.
			GameClient.sendByteZero((byte)categoryId);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without a category name onCreate finishes before the loader is made.
		if (client != null) {
			client.clearQueue();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Opened from a board's invite menu (which sets an action), the tapped player is invited and the list
		// closes, as in the waiting room and the friend list; from the lobby's menus it is a list to look at.
		if (!TextUtils.isEmpty(getIntent().getAction())) {
			GameClient.sendIntPacket(((Profile) items.get(position)).id);
			finish();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int pos = view.getLastVisiblePosition();
			int count = view.getChildCount();
			for(int index = 0; index < count; index++) {
				Profile p = (Profile) items.get(pos-index);
				client.enqueueTask(4, p.avatarId);
			}
			break;
		}
	}


}

/*
 * List screen of assets whose images are loaded through an ImageLoader. onCreate starts the
 * loader, listens for type 40 through AssetActivityHandler and sends the request with
 * GameClient.sendTwoFlag. showAssets fills the list and queues one image task per item. When
 * scrolling stops, visible rows are queued again, and loader results come back through
 * onPairChanged as handler messages.
 */
package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.NamedValue;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net.ImageCallback;
import vn.me.iwin.net.ImageLoader;
import vn.me.iwin.policy.IWinListActivity;

public class AssetActivity extends IWinListActivity implements AbsListView.OnScrollListener, ImageCallback{

	ListView listView;
	TextView emptyView;

	ArrayList assets;
	ImageLoader assetLoader;

	AssetListAdapter adapter;

	private Handler handler = new AssetActivityHandler(this);

	/**
	 * The first call creates and installs the adapter. Later calls swap its items, and
	 * invalidateViews forces the visible rows to redraw.
	 */
	static void showAssets(AssetActivity activity, ArrayList list) {
		if (activity.adapter == null) {
			activity.adapter = new AssetListAdapter(activity, list);
			activity.setListAdapter(activity.adapter);
		} else {
			activity.adapter.setItems(list);
			activity.listView.invalidateViews();
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			activity.assetLoader.enqueueTask(1, ((NamedValue) list.get(i)).value);
		}
		// processQueue is called once, after every item has been queued.
		activity.assetLoader.processQueue();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.asset_activity);
		hideTitleBar();

		this.listView = getListView();
		this.emptyView = (TextView) findViewById(android.R.id.empty);

		this.listView.setOnScrollListener(this);
		// Listening for type 40 is set up before the loader starts and the request is sent.
		startListening(new int[] { 40 }, handler);
		assetLoader = new ImageLoader(this, this);
		assetLoader.start();
		GameClient.sendTwoFlag();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		assetLoader.clearQueue();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case SCROLL_STATE_IDLE:

			// Rows are queued counting back from the last visible position. For example, last 12
			// with 5 children gives indexes 12, 11, 10, 9 and 8. The assets list must therefore
			// hold at least last + 1 entries.
			int last = view.getLastVisiblePosition();
			int count = view.getChildCount();

			for (int i = 0; i < count; i++) {
				NamedValue leaderboard = (NamedValue) assets.get(last - i);
				assetLoader.enqueueTask(1, leaderboard.value);
			}

			break;
		}
	}
	
	@Override
	public final void onPairChanged(int w, int h) {
		// Width and height travel as arg1 and arg2 of message 79, so the handler processes them on
		// its own thread.
		handler.sendMessage(handler.obtainMessage(79, w, h));
	}
}

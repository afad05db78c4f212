/*
 * Lists shop avatars from LevelInfo entries and fetches each entry's image through an ImageLoader.
 * A ShopActivityHandler receives both the server messages registered in onCreate and the loader's
 * callbacks, which arrive as message 38. Tapping a row compares its price (getLevel) with the
 * player's coins and shows either a not-enough-money dialog or a confirmation whose OK button
 * hands the item to ShopConfirmListener. When scrolling stops, images are queued again for the
 * visible rows, and onDestroy clears the loader queue.
 */
package vn.me.iwin.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.LevelInfo;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net.ImageCallback;
import vn.me.iwin.net.ImageLoader;
import vn.me.iwin.policy.IWinListActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.SharedViews;

public class ShopActivity extends IWinListActivity implements AbsListView.OnScrollListener, ImageCallback {
	/**
	 * Built once by showItems; a non-null adapter means the list is already shown.
	 */
	ShopAvatarAdapter adapter;
	ListView listView;
	ImageLoader client;
	/**
	 * Read by getItemPrice and by the scroll handler through list positions; showItems does not
	 * set it.
	 */
	ArrayList items;
	/**
	 * Set on each row click and read by ShopConfirmListener when the purchase is confirmed.
	 */
	LevelInfo selectedItem;
	
	private Handler handler = new ShopActivityHandler(this);

	// Builds the adapter only once and queues an image download for every item
	static void showItems(ShopActivity activity, ArrayList list) {
		// A second call returns with no change, so any later list is ignored; an empty list gives
		// an empty adapter and queues nothing.
		if (activity.adapter == null) {
			activity.adapter = new ShopAvatarAdapter(activity, list);
			int count = list.size();
			for (int index = 0; index < count; index++) {
				activity.client.enqueueTask(4, ((LevelInfo) list.get(index)).rank);
			}
			activity.setListAdapter(activity.adapter);
			// Every task is queued first, then the queue is processed in a single pass.
			activity.client.processQueue();
		}
	}

	/**
	 * Linear search for the first entry whose rank equals avatarId, returning its getLevel value;
	 * for example, an id not in items yields 0.
	 */
	public final int getItemPrice(int avatarId) {
		int count = items.size();
		int price = 0;
		for (int index = 0; index < count; index++) {
			LevelInfo item = (LevelInfo) items.get(index);
			if (item.rank == avatarId) {
				price = item.getLevel();
				break;
			}
		}
		return price;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list);
		listView = getListView();
		startListening(new int[] {39, 43}, handler);
		client = new ImageLoader(this, this);
		// The loader thread is started here, before showItems can queue any task.
		client.start();
		GameClient.sendEmpty();
		showMessageId(R.string.shop_title);
		listView.setOnScrollListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case 1: // Not enough money for buying
			String msg = getResources().getString(R.string.shop_not_enough_money,
					Session.player.moneyText);
			dlg = new CustomDialogBuilder(this)
					.setMessage(msg)
					.setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null)
					.create();
			break;
		case 2: // Confirm buying
			String message = getResources().getString(R.string.shop_confirm_buy_avatar, Session.player.moneyText);
			dlg = new CustomDialogBuilder(this)
					.setMessage(message)
					.setPositiveButton(R.string.dialog_ok, new ShopConfirmListener(this))
					.setNegativeButton(R.string.dialog_cancel, null)
					.create();
			break;
		case 3: // Show buying successful
			dlg = new CustomDialogBuilder(this)
					.setMessage(R.string.shop_buy_sucess)
					.setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null)
					.create();
			break;
		default:
			dlg = super.onCreateDialog(id);
		}
		return dlg;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops image tasks still queued once the screen is gone.
		client.clearQueue();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		selectedItem = (LevelInfo) l.getItemAtPosition(position);
		// The price is checked against the coins. An equal
		// amount goes on to confirmation.
		if (selectedItem.getLevel() > Session.player.getCoins()) { // Not enough money for buying
			showDialog(1);
		} else {
			// Show confirmation dialog for buying
			showDialog(2);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 2: { // Confirm buying
			String message = getResources().getString(R.string.shop_confirm_buy_avatar, Session.player.moneyText);
			// The refreshed text is written only when the shared SharedViews.label exists.
			if (SharedViews.label!=null) {
				SharedViews.label.setText(message);
			}
			break;
		}
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The children visible from the last position back are queued; for example, last 12
			// with 4 children queues positions 12, 11, 10 and 9.
			int pos = view.getLastVisiblePosition();
			int count = view.getChildCount();
			for(int index = 0; index < count; index++) {
				LevelInfo tag = (LevelInfo) items.get(pos-index);
				client.enqueueTask(4, tag.rank);
			}
			break;
		}
		
	}
	
	@Override
	public final void onPairChanged(int key, int value) {
		// Forwards the pair as message 38, with key in arg1 and value in arg2, so the update runs
		// on the handler's thread.
		handler.sendMessage(handler.obtainMessage(38, key, value));		
	}
}

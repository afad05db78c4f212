/*
 * Shows rating categories. It registers a TopRatesHandler for message 78 and then requests the
 * list with GameClient.sendIntByteAlt(1). Tapping a row opens TopRateActivity with the row's id
 * and item text as extras.
 */
package vn.me.iwin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinListActivity;

public class TopRatesMainActivity extends IWinListActivity {
	/**
	 * Not set in this class; it must be set before any row click, which reads ids and names from
	 * it.
	 */
	RateTitleAdapter adapter;
	private Handler handler = new TopRatesHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_rate_list);
		startListening(new int[] {78}, handler);
		// Prepare the list
		GameClient.sendIntByteAlt(1);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, TopRateActivity.class);
		// The id is narrowed to an int because TopRateActivity reads extra_id with getInt; a
		// missing extra_name would make that screen finish at once.
		intent.putExtra("extra_id", (int)adapter.getItemId(position));
		intent.putExtra("extra_name", (String)adapter.getItem(position));
		startActivity(intent);
	}
}

/*
 * Hosts three tabs, "profile", "asset" and "achievement", each launching its own activity under a
 * title bar. It registers a UserProfileHandler for message 40 and then calls
 * GameClient.sendOneFlag. The options menu opens the transfer and change-password screens, and
 * only while the asset tab is current it offers a refresh that calls GameClient.sendTwoFlag.
 * Dialog 1 is a status input whose OK button passes its EditText to StatusSaveListener.
 */
package vn.me.iwin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinTabActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;

public class UserProfileActivity extends IWinTabActivity {
	private Handler handler = new UserProfileHandler(this);

    /**
     * Inflates tag_bg and sets its tabsText, so each tab gets a custom indicator view instead of a
     * plain label.
     */
    private View createTabView(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.tag_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);
		showTitleBar();
		showMessage(getString(R.string.user_profile_label));
		TabHost tabHost = getTabHost(); // The activity TabHost
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, ProfileActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		tabHost.addTab(tabHost
				.newTabSpec("profile")
				.setIndicator(
						createTabView(getString(R.string.profile_tag_info)))
				.setContent(intent));

		// Do the same for the other tabs
		intent = new Intent().setClass(this, AssetActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("asset")
				.setIndicator(
						createTabView(getString(R.string.profile_tag_asset)))
				.setContent(intent));

		intent = new Intent().setClass(this, AchievementActivity.class);
		tabHost.addTab(tabHost.newTabSpec("achievement").setIndicator(
				createTabView(getString(R.string.profile_tag_achievement))).setContent(intent));

		// The profile tab is current at start, so the refresh item stays hidden until the asset
		// tab is chosen.
		tabHost.setCurrentTab(0);
		startListening(new int[]{40}, handler);
		GameClient.sendOneFlag();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case 1: { // Show change status input
			LayoutInflater factory = LayoutInflater.from(this);
			
			// onCreateDialog runs once per id, so StatusSaveListener stays bound to this one
			// EditText for every later showing.
			final View dialogView = factory.inflate(R.layout.dialog_text_entry, null);
			
			EditText input = (EditText) dialogView.findViewById(R.id.dialog_text_input);
			
			dlg = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_update_status)
					.setCustomView(dialogView)
					.setPositiveButton(R.string.dialog_ok, new StatusSaveListener(this, input))
					.create();
			break;
		}
		default:
			dlg = super.onCreateDialog(id);
		}
		return dlg;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 0, 1 and 2 are the keys that onOptionsItemSelected switches on and that findItem(2)
		// looks up; the last argument sets display order.
		menu.add(0, 0, 1, R.string.profile_menu_transfer_win);
		menu.add(0, 1, 2, R.string.profile_menu_change_password);
		menu.add(0, 2, 3, R.string.profile_menu_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean didConsume = true;
		switch (itemId) {
		case 0:
			Intent intent = new Intent(this, TransferWinActivity.class);
			startActivity(intent);
			break;
		case 1:
			Intent intent2 = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent2);
			break;
		case 2: // Refresh asset list
			GameClient.sendTwoFlag();
			break;
		default: {
			// Any other id goes to the superclass, whose result is returned.
			didConsume = super.onOptionsItemSelected(item);
		}
		}
		return didConsume;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		TabHost h = getTabHost();
		String tag = h.getCurrentTabTag();
		// Item 2 is the refresh entry; hiding it on other tabs ties the refresh to the asset list.
		MenuItem item = menu.findItem(2);
		if ("asset".equals(tag)) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
}

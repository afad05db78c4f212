/*
 * Game selection grid. GameListAdapter fills the grid and item clicks go to
 * GameListItemClickListener, while server events 72, 61 and 45 go to GameListActivityHandler.
 * Dialog 1 takes a comment whose input is kept in commentInput, and dialogs 3 and 4 show the guide
 * or terms in a web view. Each onResume sets Session.mode to 0 and empties the Cart singleton, so
 * state left from a previous game is cleared on return.
 */
package vn.me.iwin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import vn.me.iwin.R;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.util.AppConstants;

public class GameListActivity extends IWinActivity {
	byte gameCode;
	GameListAdapter gameAdapter;
	/**
	 * Assigned when dialog 1 is built; onPrepareDialog clears it every time that dialog opens.
	 */
	EditText commentInput;
	private Handler handler = new GameListActivityHandler(this);

	public void onBackClicked(View v) {
		// Closes only this screen and returns to the screen below it.
		finish();
	}

	public void onCallClicked(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:1900000000"));
		startActivity(intent);
	}

	public void onCommentClicked(View v) {
		showDialog(1);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.game_list_layout);
		startListening(new int[] { 72, 61, 45 }, handler);
		showMessage(getString(R.string.game_list_title));
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gameAdapter = new GameListAdapter(this, this);
		gridView.setAdapter(gameAdapter);
		gridView.setOnItemClickListener(new GameListItemClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		LayoutInflater factory = LayoutInflater.from(this);
		switch (id) {
		case 1:
			final View textEntryView = factory.inflate(R.layout.dialog_text_entry, null);
			// Stored in a field because GameListCommentClickListener is given only the activity.
			commentInput = (EditText) textEntryView.findViewById(R.id.dialog_text_input);
			dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_send_comment_to_admin).setCustomView(textEntryView)
					.setPositiveButton(R.string.dialog_ok, new GameListCommentClickListener(this)).create();
			break;
		case 3:
		case 4:
			View webContent = factory.inflate(R.layout.webview_layout, null);
			WebView webView = (WebView) webContent.findViewById(R.id.webview);
			// Same split as the dashboard: 3 loads the bundled guide, 4 loads
			// AppConstants.termsUrl.
			if (id == 3) {
				webView.loadUrl("file:///android_asset/guide.html.htm");
				dialog = new CustomDialogBuilder(this).setTitle(R.string.common_about).setCustomView(webContent).create();
			} else {
				webView.loadUrl(AppConstants.termsUrl);
				dialog = new CustomDialogBuilder(this).setTitle(R.string.login_term_of_service).setCustomView(webContent).create();
			}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// tao menu phu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Order 21 sets where the item sits among any menu items added by the superclass.
		menu.add(0, R.string.dash_board_menu_send_to_friend, 21, R.string.dash_board_menu_send_to_friend);
		return super.onCreateOptionsMenu(menu);
	}

	public void onGuideClicked(View view) {
		showDialog(3);
	}

	// xu ly khi goi menu phu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is not checked: any selected item shows loading and sends request byte 1.
		showLoading();
		GameClient.sendIntByte(1);
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			// Not null here, since Activity calls onCreateDialog for an id before its first
			// onPrepareDialog.
			commentInput.setText("");
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	public void onReadMeClicked(View view) {
		showDialog(4);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Session.mode = 0;
		// dat lai trang thai khi quay ve danh sach game
		Cart cart = Cart.getInstance();
		// Counters and the timestamp go back to 0, and both lists are cleared and set to null.
		cart.count = 0;
		cart.kind = 0;
		cart.slot = 0;
		cart.timestamp = 0L;
		if (cart.items != null) {
			cart.items.clear();
			cart.items = null;
		}
		if (cart.records != null) {
			cart.records.clear();
			cart.records = null;
		}
	}
}

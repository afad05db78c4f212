/*
 * Main menu screen. Buttons and menu items open other screens through intents, show numbered
 * dialogs built in onCreateDialog, or send one-byte requests through GameClient. Server events for
 * the ids registered in onCreate are routed to DashBoardHandler, which is given this activity.
 * onResume refreshes the unread badge from Repository and reloads the avatar only when the
 * player's avatar id has changed, while activityState is 1 after onResume and 2 after onStop.
 * Dialog 2 is the exit confirmation, and its text is recomputed in onPrepareDialog each time it
 * opens.
 */
package vn.me.iwin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.app.Repository;
import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net2.SocketClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.util.AppConstants;
import vn.me.iwin.util.AppUtils;

public class DashBoardActivity extends IWinActivity {
	FrameLayout background;
	private TextView unreadBadge;
	private ImageView profileImage;
	private TextView confirmText;
	/**
	 * Read only in onEventClicked; while false the event screen is not opened and a short toast is
	 * shown instead.
	 */
	boolean hasEvents = false;
	/**
	 * Starts at -2 so the first onResume loads the avatar unless the player's avatarId is also -2.
	 */
	private short lastProfileId = -2;
	/**
	 * 1 while the screen is resumed, 2 after onStop.
	 */
	int activityState = 1;
	private Handler handler = new DashBoardHandler(this);
	
	// ham cap nhat tin moi
	final void updateUnreadBadge() {
		// The value returned by Repository.expireEntries is used as the unread count; the badge is
		// shown only for a positive count and is hidden with GONE for zero or less.
		int unreadCount = Repository.expireEntries();
		if (unreadCount > 0) {
			unreadBadge.setText(String.valueOf(unreadCount));
			unreadBadge.setVisibility(View.VISIBLE);
		} else {
			unreadBadge.setVisibility(View.GONE);
		}
	}

	public void onBackClicked(View v) {
		// Opens the exit confirmation dialog, the same one the back key shows.
		showDialog(2);
	}

	public void onCallClicked(View v) {
		// ACTION_CALL places the call directly instead of opening the dialer, so it needs the
		// CALL_PHONE permission.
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
		// khai bao layout
		setTitle(getString(R.string.app_name));
		setContentView(R.layout.dash_board_layout);
		background = (FrameLayout) findViewById(R.id.dash_board_background);
		unreadBadge = (TextView) findViewById(R.id.dash_board_unread_message);
		profileImage = (ImageView) findViewById(R.id.dash_board_profile);
		// bat su kien
		startListening(new int[] { 79, 72, 5 }, handler);
		// cap nhat thong tin
		if (GameClient.isConnected()) {
			// The request is sent only when a connection already exists; offline, nothing is asked
			// for.
			GameClient.sendIntByte(7);
		}
	}

	// ham hien thi dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		LayoutInflater factory = LayoutInflater.from(this);
		switch (id) {
		case 2:
			// confirmText is kept in a field because Activity reuses managed dialogs, so the
			// message is set later in onPrepareDialog rather than here.
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_text_confirm, null);
			confirmText = (TextView) view.findViewById(R.id.dialog_text_content);
			CustomDialogBuilder builder = new CustomDialogBuilder(this);
			// Not cancelable, so the dialog can only be closed through its OK or Cancel button.
			builder.setCancelable(false).setCustomView(view).setPositiveButton(R.string.dialog_ok, new DashBoardExitClickListener(this))
					.setNegativeButton(R.string.dialog_cancel, new CancelExitListener(this));
			dialog = builder.create();
			break;
		case 1:
			final View textEntryView = factory.inflate(R.layout.dialog_text_entry, null);
			// The input view is handed to CommentSendListener so the OK button can read the typed
			// comment.
			final EditText textInput = (EditText) textEntryView.findViewById(R.id.dialog_text_input);
			dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_send_comment_to_admin).setCustomView(textEntryView)
					.setPositiveButton(R.string.dialog_ok, new CommentSendListener(this, textInput)).create();
			break;
		case 3:
		case 4:
			View webContent = factory.inflate(R.layout.webview_layout, null);
			WebView webView = (WebView) webContent.findViewById(R.id.webview);
			// Ids 3 and 4 share the web view layout; 3 loads the bundled guide asset and 4 loads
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
			// Unknown ids fall through to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// hien thi danh sach lua cho menu phu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids reuse the string resource ids, so onOptionsItemSelected can switch on the same
		// constants.
		menu.add(0, R.string.dash_board_menu_comment, 0, R.string.dash_board_menu_comment);
		menu.add(0, R.string.dash_board_menu_call_customer_care, 0, R.string.dash_board_menu_call_customer_care);
		menu.add(0, R.string.dash_board_menu_send_to_friend, 0, R.string.dash_board_menu_send_to_friend);
		return super.onCreateOptionsMenu(menu);
	}

	public void onEventClicked(View view) {
		if (hasEvents) {
			startActivity(new Intent(this, EventActivity.class));
		} else {
			Toast.makeText(this, R.string.event_screen_no_events, Toast.LENGTH_SHORT).show();
		}
	}

	public void onFriendsClicked(View v) {
		startActivityForResult(new Intent(this, FriendListActivity.class), 100);
	}

	public void onGamesClicked(View v) {
		startActivity(new Intent(this, GameListActivity.class));
	}

	public void onGuideClicked(View view) {
		showDialog(3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(2);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onManageWinClicked(View v) {
		startActivity(new Intent(this, ChargeMoneyActivity.class));
	}

	public void onMessagesClicked(View v) {
		startActivityForResult(new Intent(this, MessagesActivity.class), 101);
	}

	// xu ly click menu phu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.dash_board_menu_call_customer_care: {
			Intent intentCall = new Intent(Intent.ACTION_CALL);
			intentCall.setData(Uri.parse("tel:1900000000"));
			startActivity(intentCall);
			break;
		}
		case R.string.dash_board_menu_comment:
			showDialog(1);
			break;
		case R.string.dash_board_menu_send_to_friend: {
			// Send-to-friend shows the loading indicator and then sends request byte 1.
			showLoading();
			GameClient.sendIntByte(1);
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	// hien thi dialog
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 2:
			// Shows total traffic, bytesReceived plus bytesSent of the SocketClient singleton,
			// formatted by Formatter.formatFileSize, so 1536 bytes reads as about 1.5 KB.
			String message = getString(R.string.dialog_message_confirm_to_exit,
					Formatter.formatFileSize(this, SocketClient.getInstance().bytesReceived + SocketClient.getInstance().bytesSent));
			// Guarded because confirmText is only set when this class builds dialog 2.
			if (confirmText != null) {
				confirmText.setText(message);
			}
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	public void onProfileClicked(View v) {
		startActivity(new Intent(this, UserProfileActivity.class));
	}

	public void onReadMeClicked(View view) {
		showDialog(4);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on each resume so counts changed on other screens show up when returning
		// here.
		updateUnreadBadge();
		activityState = 1;
		// Reloads the picture only when avatarId differs from the one last loaded, avoiding a
		// reload on every resume.
		if (lastProfileId != Session.player.avatarId) {
			lastProfileId = Session.player.avatarId;
			AppUtils.loadImageInto(this, Session.player.avatarId, profileImage);
		}
	}

	public void onSettingsClicked(View v) {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	public void onShopClicked(View v) {
		startActivity(new Intent(this, ShopActivity.class));
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityState = 2;
	}

	public void onTopRatesClicked(View v) {
		startActivity(new Intent(this, TopRatesMainActivity.class));
	}

}

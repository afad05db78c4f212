/*
 * TabActivity base with the same shell as IWinActivity. onCreate returns to LoginScreen when
 * GameClient is disconnected, requests the indeterminate progress feature and installs
 * default_tab_activity_layout with a title bar. Subclass content goes into content_view through
 * the setContentView overrides. startListening stores ids and a Handler and registers a
 * TabPacketListener with the connection; TabNoticeRunnable and TabTaskChecker take such a listener
 * and act on its activity. The marquee uses IWinActivity's shared notice time and text.
 */
package vn.me.iwin.policy;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net.ImageLoadListener;
import vn.me.iwin.app.Alert;
import vn.me.iwin.app.Invitation;
import vn.me.iwin.app.ServerMessage;
import vn.me.iwin.app.Notifier;
import vn.me.iwin.ui.LoginScreen;
import vn.me.iwin.ui.SettingsActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.LoadingDialog;
import vn.me.iwin.ui.views.MarqueeTextView;

public class IWinTabActivity extends TabActivity {
	private GameClient connection;
	MarqueeTextView marqueeText;
	/**
	 * Stored by startListening together with messageHandler; onDestroy removes the listener only
	 * when this is non-null.
	 */
	int[] requestedIds;
	Handler messageHandler;
	String message;
	boolean noticesChecked = false;
	private FrameLayout titleBar;
	private LinearLayout rootLayout;
	private LoadingDialog loadingDialog;
	private SharedPreferences settings;
	private SharedPreferences cachePrefs;

	private ImageLoadListener listener = new TabPacketListener(this);

	private Handler delayHandler = new TabTextHandler(this);

	public final void startListening(int messageIds[], Handler messageHandler) {
		this.requestedIds = messageIds;
		this.messageHandler = messageHandler;
		connection.addListener(listener);
	}

	/**
	 * Each call replaces the title bar's marquee view with a new one.
	 */
	public final void showMessage(String message) {
		if (marqueeText != null) {
			this.titleBar.removeView(marqueeText);
		}
		marqueeText = (MarqueeTextView) this.getLayoutInflater().inflate(
				R.layout.marquee_text_view, null);
		this.titleBar.addView(marqueeText);
		this.message = message;
		this.showTitleBar();
		this.marqueeText.setText(message);

		// Same 10000 ms window as the list and preference bases: 9999 ms after an alert the
		// marquee shows IWinActivity.lastNoticeText and message 0 is queued for marqueeDelay
		// later.
		if ((Calendar.getInstance().getTimeInMillis() - IWinActivity.lastNoticeTime) < 10000) {
			this.marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			this.marqueeText.setText(IWinActivity.lastNoticeText);
			this.delayHandler.sendEmptyMessageDelayed(0,
					IWinActivity.marqueeDelay);
		} else {
			this.marqueeText.setEllipsize(TextUtils.TruncateAt.END);
			this.marqueeText.setText(message);
		}
	}

	public final void showTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
	}

	public final void showNotices() {
		Notifier notifier = Notifier.getInstance();

		Alert alert = notifier.getAlert();
		// Each item is displayed only while its count is 0, then its count is incremented.
		if (alert != null && alert.getCount() == 0) {
			Toast.makeText(this.getApplicationContext(), alert.getTitle(),
					Toast.LENGTH_LONG).show();
			alert.incrementCount();// mark noticed;
		}

		ServerMessage message2 = notifier.getMessage();
		if (message2 != null && message2.getCount() == 0) {
			new CustomDialogBuilder(this)
					.setTitle(R.string.server_message_title_version)
					.setMessage(message2.getText())
					.setPositiveButton(R.string.common_close, new TabDialogOkListener(this)).create().show();
			message2.incrementCount();
		}

		Invitation invitation = notifier.getInvitation();
		if (invitation != null && invitation.getCount() == 0) {
			new CustomDialogBuilder(this)
					.setTitle(R.string.server_message_title_notification)
					.setMessage(invitation.getTitle())
					.setPositiveButton(R.string.common_close,
							new TabDialogCancelListener(this)).create().show();
			invitation.incrementCount();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connection = GameClient
				.getInstance(this);
		// finish() does not return from onCreate, so the window feature, preferences and layout
		// are still set up.
		if (!GameClient.isConnected()) {
			Toast.makeText(this,
					R.string.toast_msg_connection_failed_backto_login,
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			finish();
		}
		// Window features must be requested before any content is set, hence before
		// super.setContentView below.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		settings = SettingsActivity.getPreferences(this);
		cachePrefs = this.getSharedPreferences("cache_pref",
				Context.MODE_PRIVATE);

		// Calls super to bypass the override, which depends on this layout's content_view.
		super.setContentView(R.layout.default_tab_activity_layout);
		titleBar = (FrameLayout) findViewById(R.id.title_bar);
		rootLayout = (LinearLayout) findViewById(R.id.root);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestedIds != null) {
			connection.removeListener(listener);
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!noticesChecked) {
			showNotices();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout contentView = (LinearLayout) this
				.findViewById(R.id.content_view);
		contentView.removeAllViews();
		this.getLayoutInflater().inflate(layoutResID, contentView);
		super.setContentView(rootLayout);
	}

	@Override
	public void setContentView(View view) {
		LinearLayout contentView = (LinearLayout) this
				.findViewById(R.id.content_view);
		contentView.removeAllViews();
		contentView.addView(view);
		super.setContentView(rootLayout);
	}
}

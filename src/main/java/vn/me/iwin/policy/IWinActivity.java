/*
 * Base Activity that wraps each screen in a shared frame with a title bar and hands
 * game-connection events to a Handler the subclass supplies. onCreate sends the user to
 * LoginScreen when GameClient reports no connection, then installs default_activity_layout. The
 * setContentView overrides then place subclass content inside its content_view. startListening
 * stores event ids and a Handler and registers an ImageLoadListener; stopListening and onDestroy
 * undo that. onResume shows pending Notifier items unless markChecked was called. The static
 * notice time and text are also read by the list, preference and tab base classes.
 */
package vn.me.iwin.policy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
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
import java.util.List;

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
import vn.me.iwin.util.AppUtils;

public class IWinActivity extends Activity {
	public GameClient connection;
	public SharedPreferences settings;
	public SharedPreferences cachePrefs;
	/**
	 * Wall-clock millis of the last alert put in the title bar; while it is 0 the elapsed time is
	 * huge, so showMessage takes the plain branch.
	 */
	public static long lastNoticeTime = 0;
	public static String lastNoticeText = "";
	/**
	 * Milliseconds used both as this class's recency window in showMessage and as the delay of the
	 * handler messages queued there and in showNotices.
	 */
	public static int marqueeDelay = 14000;
	MarqueeTextView marqueeText;
	/**
	 * Set by startListening; non-null means the listener was added, which stopListening and
	 * onDestroy test before removing it.
	 */
	int[] messageIds;
	Handler messageHandler;
	String message;
	boolean noticesChecked = false;
	private FrameLayout titleBar;
	private LinearLayout rootLayout;
	private LoadingDialog loadingDialog;

	private ImageLoadListener listener = new ActivityPacketListener(this);

	private Handler delayHandler = new ActivityMessageHandler(this);

	// Passes the running tasks and this activity's simple class name to the
	// lost connection check.
	static void showLostConnectionIfTop(IWinActivity activity) {
		ActivityManager manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(10);

		// Keeps the text after the last dot: vn.me.iwin.ui.LoginScreen gives LoginScreen, and with
		// no dot lastIndexOf is -1 so the whole name is kept.
		String currentActivity = activity.getClass().getName()
				.substring(activity.getClass().getName().lastIndexOf('.') + 1);

		AppUtils.showLostConnectionIfTopActivity(activity, runningTaskInfos,
				currentActivity);
	}

	/**
	 * Needs onCreate to have set connection; replaces any earlier ids and handler.
	 */
	public final void startListening(int messageIds[], Handler messageHandler) {
		this.messageIds = messageIds;
		this.messageHandler = messageHandler;
		connection.addListener(listener);
	}

	/**
	 * Removes queued messages for each listened id, then unregisters; before any startListening
	 * both fields are null and nothing happens.
	 */
	public final void stopListening() {
		if (this.messageHandler != null) {
			for (int messageId : messageIds) {
				this.messageHandler.removeMessages(messageId);
			}
		}
		if (messageIds != null) {
			connection.removeListener(listener);
		}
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
		this.titleBar.setVisibility(View.VISIBLE);

		// Example: an alert noticed 5000 ms ago gives 5000 < 14000, so the last notice text
		// scrolls and message 1 is queued 14000 ms later; at 14000 ms or more the given text is
		// ellipsized at the end.
		if ((Calendar.getInstance().getTimeInMillis() - lastNoticeTime) < marqueeDelay) {
			this.marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			this.marqueeText.setText(lastNoticeText);
			this.delayHandler.sendEmptyMessageDelayed(1, marqueeDelay);
		} else {
			this.marqueeText.setEllipsize(TextUtils.TruncateAt.END);
			this.marqueeText.setText(message);
		}
	}

	public final void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
	}

	public final void showNotices() {
		Notifier notifier = Notifier.getInstance();
		Alert alert = notifier.getAlert();
		// Each item is displayed only while its getCount() is 0, then incrementCount() is called
		// on it.
		if (alert != null && alert.getCount() == 0) {
			// Stored before showMessage so its recency test sees about 0 ms elapsed and scrolls
			// this title.
			lastNoticeText = alert.getTitle();
			lastNoticeTime = Calendar.getInstance().getTimeInMillis();
			showMessage(alert.getTitle());
			delayHandler.sendEmptyMessageDelayed(0, marqueeDelay);
			alert.incrementCount();// mark noticed;
		}

		ServerMessage serverMessage = notifier.getMessage();
		if (serverMessage != null && serverMessage.getCount() == 0) {
			new CustomDialogBuilder(this)
					.setTitle(R.string.server_message_title_version)
					.setMessage(serverMessage.getText())
					.setPositiveButton(R.string.common_close, new ActivityDialogOkListener(this))
					.create().show();
			serverMessage.incrementCount();
		}

		Invitation invitation = notifier.getInvitation();
		if (invitation != null && invitation.getCount() == 0) {
			new CustomDialogBuilder(this)
					.setTitle(R.string.server_message_title_notification)
					.setMessage(invitation.getTitle())
					.setPositiveButton(R.string.common_close,
							new ActivityDialogCancelListener(this))
					.create().show();
			invitation.incrementCount();
		}
	}

	public final void markChecked() {
		this.noticesChecked = true;
	}

	public final void showLoading() {
		// A new dialog is built only when none is showing, and hideLoading dismisses it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return;
		}
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.setMessage(getText(R.string.common_loading));
		loadingDialog.show();
	}

	public final void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connection = GameClient
				.getInstance(this);
		// finish() does not leave onCreate, so the setup below still runs for the finishing
		// activity.
		if (!GameClient.isConnected()
				&& !(this instanceof LoginScreen)) {
			Toast.makeText(this,
					R.string.toast_msg_connection_failed_backto_login,
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			finish();
		}
		// Window features must be requested before content is added, hence before setContentView
		// below.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		settings = SettingsActivity.getPreferences(this);
		cachePrefs = this.getSharedPreferences("cache_pref", Context.MODE_PRIVATE);

		// Calls super to bypass the override, which needs content_view from this very layout.
		super.setContentView(R.layout.default_activity_layout);
		rootLayout = (LinearLayout) findViewById(R.id.root);
		titleBar = (FrameLayout) findViewById(R.id.title_bar);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (messageIds != null) {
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
		// Requires the base layout from onCreate, else findViewById returns null; earlier children
		// are cleared, and rootLayout, holding the title bar, becomes the window content.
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

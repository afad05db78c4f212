package vn.me.iwin.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.app.Stats;
import vn.me.iwin.model.TextPair;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.util.AppConstants;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.TextFormatter;

/**
 * Class LoginScreen.
 * This class presents screen for user to enter user name and password in order to actively
 * involve the game.
 * There are 2 modes in the login system:
 * <ul>
 * <li>{@link #LOGIN_MODE}: the mode in which Login Screen is switched to login view where user
 * can enter his/her user name and password for authentication.</li>
 * <li>{@link #REGISTER_MODE}: the mode in which Login Screen is switched to register view where
 *  new user can type in his/her user name/password and submit his request for
 *  registration.</li>
 * </ul>
 * At first, user can choose to login the game to enter the game.
 * If user does not have account, he/she can tap on <b>REGISTER</b> button to create an account, or
 * if user forgets password for his/her account, he/she can tap on <b>Forget password</b>
 * to get back the password.
 * LoginScreen uses {@link #messageHandler2} to handle the server messages and make the appropriate
 * action.
 */
public class LoginScreen extends IWinActivity
{
	Handler messageHandler2 = new LoginHandler(this);
	private LinearLayout rememberFrame;
	private LinearLayout passwordReenterFrame;
	
	private ImageButton loginButton;
	private ImageButton signupButton;
	
	EditText usernameInput;
	EditText passwordInput;
	EditText passwordReenterInput;
	ToggleButton rememberCheckBox;
	private HorizontalScrollView menuScrollView;
	
	/**
	 * The mode describing login state.
	 * A value of 1 indicates that Login Screen is in login view,
	 * and a value of 2 indicates that Login Screen is in register view.
	 */
	int mode = LOGIN_MODE;
	private static final int LOGIN_MODE = 1, REGISTER_MODE = 2;
	
	private View.OnClickListener signupClickListener = new ModeToggleListener(this);
	private View.OnClickListener loginClickListener = new LoginNextListener(this);
	private View.OnClickListener registerClickListener = new LoginSubmitListener(this);
	
	String userName;
	String regCode;
	String pendingText;
	TextPair recoverSmsInfo;
	TextPair registerSmsInfo;
	
	/**
	 * Initializes views.
	 */
	
	final void initViews()
	{
		setContentView(R.layout.login_layout);
		
		usernameInput = (EditText) findViewById(R.id.login_username);
		passwordInput = (EditText) findViewById(R.id.login_password);
		passwordReenterInput = (EditText) findViewById(R.id.login_password_reenter);
		loginButton = (ImageButton) findViewById(R.id.login_btn_login);		
		signupButton = (ImageButton) findViewById(R.id.login_btn_signup);		
		signupButton.setOnClickListener(signupClickListener);
		
		menuScrollView = (HorizontalScrollView) findViewById(R.id.scroll_menu_bar);
		
		rememberCheckBox = (ToggleButton) findViewById(R.id.login_remember);
		rememberFrame = (LinearLayout) findViewById(R.id.login_remember_frame);
		
		passwordReenterFrame = (LinearLayout) findViewById(R.id.login_password_reenter_frame);
		
		boolean rememberPasswordChecked = settings.getBoolean("remember_login_data", false);
		rememberCheckBox.setChecked(rememberPasswordChecked);
			
		//restore remembered login data from default settings
		if(rememberPasswordChecked){
			
			String savedUsername = settings.getString("remembered_login_username", null);
			if(savedUsername != null){
				usernameInput.setText(savedUsername);
			}			
			String savedPassword = settings.getString("remembered_login_password", null);
			if(savedPassword != null){
				passwordInput.setText(savedPassword);
			}			
		}
		
		updateModeViews();
	}

	/**
	 * Stores or clears the remembered user name and password.
	 */
	void saveLoginData(boolean remember) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("remember_login_data", remember);
		if (remember) {
			editor.putString("remembered_login_username", usernameInput.getText().toString());
			editor.putString("remembered_login_password", passwordInput.getText().toString());
		} else {
			editor.remove("remembered_login_username");
			editor.remove("remembered_login_password");
		}
		editor.commit();
	}

	final void updateModeViews() {
		switch (mode) {
		case LOGIN_MODE:
			findViewById(R.id.login_password_reenter_txt).setVisibility(View.GONE);
			passwordReenterFrame.setVisibility(View.GONE);
			rememberFrame.setVisibility(View.VISIBLE);
			
			loginButton.setBackgroundResource(R.drawable.btn_dang_nhap_phai);
			loginButton.setOnClickListener(loginClickListener);
			
			signupButton.setBackgroundResource(R.drawable.dang_ky_trai);
			
			break;

		case REGISTER_MODE:
			findViewById(R.id.login_password_reenter_txt).setVisibility(View.VISIBLE);
			passwordReenterFrame.setVisibility(View.VISIBLE);
			rememberFrame.setVisibility(View.GONE);
			
			loginButton.setBackgroundResource(R.drawable.btn_dang_ky_phai);
			loginButton.setOnClickListener(registerClickListener);
			
			signupButton.setBackgroundResource(R.drawable.btn_back);
			break;
		}
	}

	/**
	 * Checks the user name and password inputs, showing a toast when one is invalid.
	 */
	boolean validateLoginInput() {
		String name = usernameInput.getText().toString();
		if (name.length() == 0 || name.contains(" ")) {
			Toast.makeText(this, R.string.login_username_invalid, Toast.LENGTH_LONG).show();
			return false;
		}
		if (passwordInput.getText().length() == 0) {
			Toast.makeText(this, R.string.login_password_missing, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Sends the password recovery SMS, filling the user name into the "?" placeholder.
	 */
	void sendRecoverPasswordSms() {
		String content = recoverSmsInfo.second.replace("?", userName).trim();
		try {
			SmsManager.getDefault().sendTextMessage(recoverSmsInfo.first, null, content, null, null);
		} catch (Exception e) {
			Toast.makeText(this, R.string.toast_msg_send_sms_failed, Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, R.string.login_recover_password_sms_sent, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the registration SMS; the registration code is appended unless the text
	 * already contains "REGKEY".
	 */
	void sendRegisterSms() {
		String content = registerSmsInfo.second.contains("REGKEY")
				? registerSmsInfo.second
				: registerSmsInfo.second.trim().concat(" " + regCode);
		try {
			SmsManager.getDefault().sendTextMessage(registerSmsInfo.first, null, content, null, null);
		} catch (Exception e) {
			Toast.makeText(this, R.string.toast_msg_send_sms_failed, Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, R.string.login_recover_password_sms_sent, Toast.LENGTH_SHORT).show();
	}

	public void onCopyrightClicked(View v) {
		showDialog(8);
	}

	/**
	 * Called when this activity is firstly created.<br>
	 * It initializes the views and calls {@link #startListening(int[], Handler)} to register
	 * several action types and the handler for handling received messages.
	 */
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		initViews();
		startListening(new int[]
		                       {
				73, 35
		                       }, messageHandler2);
		hideTitleBar();
		TextFormatter.init(getApplicationContext());
		new ProviderIdThread(this).start();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		int layoutId;
		Dialog result = null;
		final LayoutInflater factory = LayoutInflater.from(this);
		switch (id) 
		{
		case 1:
		case 2:
			final View webviewLayout = factory.inflate(R.layout.webview_layout, null);			
			WebView contentView = (WebView) webviewLayout.findViewById(R.id.webview);
			if(id == 1) {
				contentView.loadUrl("file:///android_asset/guide.html.htm");
				
				result = new CustomDialogBuilder(this)
					.setTitle(R.string.common_about)					
					.setCustomView(webviewLayout)					
					.create();				
			} else {
				contentView.loadUrl(AppConstants.termsUrl);
				
				result = new CustomDialogBuilder(this)
					.setTitle(R.string.login_term_of_service)					
					.setCustomView(webviewLayout)					
					.create();
			}			
			
			break;
		case 3:
			
			layoutId = R.layout.dialog_username_entry;
			final View enterUserNamelayout = factory.inflate(layoutId, null);
			final EditText userNameBox = (EditText)enterUserNamelayout.findViewById(R.id.forget_password_username_input);						
			
			result = new CustomDialogBuilder(this)
					.setTitle(R.string.login_forget_password_dialog_title)
					.setCustomView(enterUserNamelayout)
					.setPositiveButton(R.string.dialog_ok, new UsernameDialogListener(this, userNameBox))
					.setNegativeButton(R.string.dialog_cancel, new DismissDialogListener(this))
					.create();
					
			break;
		case 4:
			result = new CustomDialogBuilder(this)
			.setTitle(R.string.login_register_failed)			
			.setMessage(R.string.login_register_username_already_in_used)
			.setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null)
			.create();
			break;
		case 5:
			result = new CustomDialogBuilder(this)
					.setTitle(R.string.login_register_confirm)					
					.setMessage(R.string.login_register_confirm_message)
					.setPositiveButton(R.string.dialog_ok, new LoginDialogListener(this))
					.create();
			break;
		case 6:			
			result = new CustomDialogBuilder(this)
					.setTitle(R.string.login_thong_tin)
					.setMessage(R.string.login_register_confirm_phone_number)
					.setPositiveButton(R.string.dialog_ok, new LoginRetryDialogListener(this))
					.setNegativeButton(R.string.dialog_cancel, new InviteFriendListener(this))
					.create();
			break;
		case 7:
			result = new CustomDialogBuilder(this)
					.setTitle(R.string.login_thong_tin)					
					.setMessage(R.string.login_register_show_rule)
					.setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null)
					.create();
			break;		
		case 8:
			result = new CustomDialogBuilder(this)
					.setTitle(R.string.login_thong_tin)					
					.setMessage(AppUtils.getAboutText(Session.state, this))
					.setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null)
					.create();
			break;
		case 9:
			result = new CustomDialogBuilder(this)
			.setTitle(R.string.login_thong_tin)
			.setMessage(R.string.network_settings)
			.setPositiveButton(R.string.dialog_yes, new InviteWaitingRoomListener(this))
			.setNegativeButton(R.string.dialog_no, null)
			.create();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.login_clear_data, 3, R.string.login_clear_data);
		return super.onCreateOptionsMenu(menu);
	}

	public void onForgetPassClicked(View v) {
		showDialog(3);
	}
	
	public void onGuideClicked(View v) {
		showDialog(1);
	}
	
	public void onHelpClicked(View v) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);	
		callIntent.setData(Uri.parse("tel:1900000000"));
		startActivity(callIntent);
	}
	
	/**
	 * Handles the event when user presses a key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {		
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getAction() == KeyEvent.ACTION_DOWN && mode == REGISTER_MODE) {
			mode = LOGIN_MODE;
			updateModeViews();
			return true;
		}		
		return super.onKeyDown(keyCode, msg);
	}

	public void onLanguageClicked(View v) {
		//Do nothing
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
		case R.string.common_register:
			mode = REGISTER_MODE;
			updateModeViews();
			break;
		case R.string.login_str_login:
			mode = LOGIN_MODE;
			updateModeViews();
			break;
		case R.string.login_forget_pasword:
			showDialog(3);
			break;
			
		case R.string.login_call_customer_care:
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:1900000000"));		
			startActivity(callIntent);
			break;
			
		case R.string.login_clear_data:
			AppUtils.removePreferences(settings, new String[] {
					"remember_login_data", "remembered_login_username",
					"remembered_login_password" });
			
			usernameInput.setText("");
			passwordInput.setText("");
			passwordReenterInput.setText("");
			rememberCheckBox.setChecked(false);
			break;
			
		case R.string.login_about:
			showDialog(1);
			break;
			
		case R.string.login_term_of_service:
			showDialog(2);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		
		WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		Stats.hits = d.getWidth();	
		Stats.misses = d.getHeight();
		
		if(!AppUtils.isNetworkAvailable(this)) {
			showDialog(9);
		}
	}

	public void onRulesClicked(View v) {
		showDialog(2);
	}
	
	public void onScrollLeftClicked(View v) {
		menuScrollView.smoothScrollBy(menuScrollView.getWidth(), 0);
	}
	
	public void onScrollRightClicked(View v) {
		menuScrollView.smoothScrollBy(-menuScrollView.getWidth(), 0);
	}
}

/*
 * Applies background login results to the login screen on the handler's thread. Most codes first
 * hide the loading indicator and then show a dialog or a toast. Code 4 only builds the views, and
 * code 73 acts only when arg1 is 1.
 */
package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.model.TextPair;
import vn.me.iwin.util.AppConstants;

final class LoginHandler extends Handler {
	private LoginScreen screen;

	LoginHandler(LoginScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 35:
			screen.hideLoading();
			Bundle info = (Bundle) msg.obj;
			// An available result stores the registration code and the SMS target and prefix
			// before dialog 5 is shown; otherwise dialog 4 is shown.
			if (info.getBoolean("available")) {
				screen.regCode = info.getString("username");
				screen.registerSmsInfo = new TextPair();
				screen.registerSmsInfo.first = info.getString("sendTo");
				screen.registerSmsInfo.second = info.getString("smsPrefix");
				screen.showDialog(5);
			} else {
				screen.showDialog(4);
			}
			break;
		case 73:
			if (msg.arg1 == 1) {
				screen.hideLoading();
				screen.recoverSmsInfo = (TextPair) msg.obj;
				screen.sendRecoverPasswordSms();
			}
			break;
		case 1:
			screen.hideLoading();
			Toast.makeText(screen.getApplicationContext(),
					R.string.login_get_info_failed, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			screen.hideLoading();
			Toast.makeText(screen.getApplicationContext(),
					R.string.login_connection_failed, Toast.LENGTH_LONG).show();
			break;
		case 4:
			screen.initViews();
			break;
		case 2:
			screen.hideLoading();
			String link = (String) msg.obj;
			// The link picks dialog 1 for the guide URL or dialog 2 for the terms URL; any other
			// link only hides the loading indicator.
			if (link.equals(AppConstants.guideUrl)) {
				screen.showDialog(1);
			} else if (link.equals(AppConstants.termsUrl)) {
				screen.showDialog(2);
			}
			break;
		default:
			break;
		}
	}
}

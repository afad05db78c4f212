/*
 * When the login input validates, saves it according to the remember checkbox and copies the
 * username and password text into Session.userName and Session.sessionId. It then opens the server
 * chooser. Invalid input does nothing here.
 */
package vn.me.iwin.ui;

import android.content.Intent;
import android.view.View;

import vn.me.iwin.app.Session;

final class LoginNextListener implements View.OnClickListener {
	private LoginScreen screen;

	LoginNextListener(LoginScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (screen.validateLoginInput()) {
			boolean isRemember = screen.rememberCheckBox.isChecked();
			screen.saveLoginData(isRemember);
			Session.userName = screen.usernameInput.getText().toString();
			Session.sessionId = screen.passwordInput.getText().toString();
			Intent chooseServerIntent = new Intent(screen,
					ChooseServerActivity.class);
			screen.startActivity(chooseServerIntent);
		}
	}
}

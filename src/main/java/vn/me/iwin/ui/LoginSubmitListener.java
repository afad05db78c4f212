package vn.me.iwin.ui;

import android.view.View;
import android.widget.Toast;

import vn.me.iwin.R;

final class LoginSubmitListener implements View.OnClickListener {
	final LoginScreen screen;

	LoginSubmitListener(LoginScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (screen.validateLoginInput()) {
			String username = screen.usernameInput.getText().toString();
			String password = screen.passwordInput.getText().toString();
			String smsOto = screen.passwordReenterInput.getText().toString();
			// The re-entered field must equal the password. LoginTask gets the re-entered
			// value, which here is the same text.
			if (smsOto.equals(password)) {
				screen.showLoading();
				new LoginTask(this, username, smsOto).start();
			} else {
				Toast.makeText(screen, R.string.login_password_not_match,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}

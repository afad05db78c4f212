/*
 * Each click flips the login screen mode between 1 and 2, with any value other than 1 becoming 1,
 * then refreshes the mode views.
 */
package vn.me.iwin.ui;

import android.view.View;

final class ModeToggleListener implements View.OnClickListener {
	private LoginScreen screen;

	ModeToggleListener(LoginScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (screen.mode == 1) {
			screen.mode = 2;
		} else {
			screen.mode = 1;
		}
		screen.updateModeViews();
	}
}

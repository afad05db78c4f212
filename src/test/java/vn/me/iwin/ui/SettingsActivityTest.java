/*
 * Checks that settings survive a simulated restart and that the clear-data menu empties the
 * remembered login. The restart is simulated by clearing the static SettingsActivity.settings2, so
 * the next screen reloads the settings; the login is then checked on a new LoginScreen.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import vn.me.iwin.R;

public class SettingsActivityTest extends StandInJobs {
	private static boolean checked(SettingsActivity settings, int key) {
		// Finds the preference by its key string resource and reads its check box state.
		return ((CheckBoxPreference) settings.findPreference(settings.getString(key))).isChecked();
	}

	@Test
	public void togglesOutliveARestartAndClearDataForgetsTheLogin() {
		server.addAccount("an", "pw", 0);
		DashBoardActivity dashboard = logIn("an", "pw");
		dashboard.onSettingsClicked(null);
		SettingsActivity settings = next(dashboard, SettingsActivity.class);
		// Clicking the first row toggles a setting; afterwards getFlagOne is false.
		settings.getListView().performItemClick(null, 0, 0);
		assertFalse(SettingsActivity.getSettings(settings).getFlagOne());

		SettingsActivity.settings2 = null; // the program restarts
		dashboard.onSettingsClicked(null);
		SettingsActivity after = next(dashboard, SettingsActivity.class);
		// Vibrate off and sound on after the reload show that the values come from stored
		// preferences, not from the cleared static.
		assertFalse(checked(after, R.string.settings_pref_vibrate));
		assertTrue(checked(after, R.string.settings_pref_sound));
		assertFalse(SettingsActivity.getSettings(after).getFlagOne());

		// The login is stored by hand so that the clear has something to erase.
		SettingsActivity.getPreferences(after).edit().putBoolean("remember_login_data", true).putString("remembered_login_username", "an")
				.putString("remembered_login_password", "pw").commit();
		after.onOptionsItemSelected(new RoboMenuItem(R.string.login_clear_data));
		LoginScreen login = start(LoginScreen.class, null);
		assertEquals("", login.usernameInput.getText().toString());
		assertFalse(login.rememberCheckBox.isChecked());
		// Cleared again so that later tests load the settings afresh.
		SettingsActivity.settings2 = null;
	}
}

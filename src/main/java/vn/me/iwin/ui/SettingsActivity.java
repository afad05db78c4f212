/*
 * Edits the vibrate and sound switches kept in one named SharedPreferences file, and serves them
 * to the rest of the app as a FlagPair cached in a static field. getSettings builds the pair once
 * from that file, with each flag defaulting to true. onCreate binds the preference screen to the
 * same file before attaching change listeners, and the menu removes the saved login entries from
 * it.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;

import vn.me.iwin.R;
import vn.me.iwin.policy.IWinPreferenceActivity;
import vn.me.iwin.util.AppUtils;

public class SettingsActivity extends IWinPreferenceActivity {
	/**
	 * Static cache; once built, getSettings returns this object without rereading the file.
	 */
	static FlagPair settings2;

	public static FlagPair getSettings(Context context) {
		if (settings2 == null) {
			SharedPreferences preferences = SettingsActivity
					.getPreferences(context);
			settings2 = new FlagPair(preferences.getBoolean(
					context.getString(R.string.settings_pref_vibrate), true),
					preferences.getBoolean(
							context.getString(R.string.settings_pref_sound),
							true));
		}
		return settings2;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the file name comes from settings_pref.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(
				context.getString(R.string.settings_pref), 0);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showMessage(getString(R.string.settings_activity_title));
		// Must come before addPreferencesFromResource so the checkboxes read and write the file
		// that getPreferences opens.
		getPreferenceManager().setSharedPreferencesName(getString(R.string.settings_pref));
		addPreferencesFromResource(R.xml.settings_preference);
		settings2 = getSettings(this);
		Preference vibratePreference = getPreferenceScreen().findPreference(
				getString(R.string.settings_pref_vibrate));
		// The keys must name CheckBoxPreference entries in settings_preference, or the cast fails.
		CheckBoxPreference vibratePref = (CheckBoxPreference) vibratePreference;
		vibratePref
				.setOnPreferenceChangeListener(new InviteStrongestListener(this));

		Preference soundPreference = getPreferenceScreen().findPreference(
				getString(R.string.settings_pref_sound));
		CheckBoxPreference soundPref = (CheckBoxPreference) soundPreference;
		soundPref.setOnPreferenceChangeListener(new SettingMoneyListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.login_clear_data, 0, R.string.login_clear_data);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.login_clear_data:
			// Removes only the three remembered-login keys; the vibrate and sound values stay.
			AppUtils.removePreferences(SettingsActivity
					.getPreferences(SettingsActivity.this), new String[] {
					"remember_login_data", "remembered_login_username",
					"remembered_login_password" });
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}

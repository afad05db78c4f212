/*
 * Preference change listener that stores the new boolean in SettingsActivity.settings2.flagTwo and
 * returns true, so the preference accepts the change.
 */
package vn.me.iwin.ui;

import android.preference.Preference;

final class SettingMoneyListener implements Preference.OnPreferenceChangeListener {
	private SettingsActivity activity;
	
	SettingMoneyListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		SettingsActivity.settings2.flagTwo = (Boolean) newValue;

		return true;
	}
}

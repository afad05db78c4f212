/*
 * Preference change listener that copies the new boolean into SettingsActivity.settings2.flagOne
 * and returns true, so the preference accepts the change.
 */
package vn.me.iwin.ui;

import android.preference.Preference;

final class InviteStrongestListener implements Preference.OnPreferenceChangeListener {
	private SettingsActivity activity;
	
	InviteStrongestListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		SettingsActivity.settings2.flagOne = (Boolean) newValue;
		return true;
	}
}

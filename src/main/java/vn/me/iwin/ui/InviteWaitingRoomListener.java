/*
 * Dialog button listener that, on any button, starts the system wireless settings screen from the
 * LoginScreen through the WIRELESS_SETTINGS intent action.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class InviteWaitingRoomListener implements DialogInterface.OnClickListener {
	private LoginScreen activity;
	
	InviteWaitingRoomListener(LoginScreen activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
	}
}

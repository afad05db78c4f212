/*
 * Dialog button listener that, on any button, dismisses the LoginScreen's dialog 6 and then shows
 * its dialog 7 in its place.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

final class InviteFriendListener implements DialogInterface.OnClickListener {
	private LoginScreen activity;
	
	InviteFriendListener(LoginScreen activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog (6);
		activity.showDialog(7);
	}
}

/*
 * On a dialog button, sends one SMS to the transfer's target and toasts success or failure. A
 * broadcast with the SMS_SENT action is requested for the send result.
 */
package vn.me.iwin.ui;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Notice;

final class SendSmsListener implements DialogInterface.OnClickListener {
	private ChargeMoneyActivity activity;
	private final Notice transfer;

	SendSmsListener(ChargeMoneyActivity activity, Notice transfer) {
		this.activity = activity;
		this.transfer = transfer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String dest = transfer.target;
		// The text is the transfer's nickname followed directly by the player's name; for example,
		// "AB " and "x" give "AB x".
		String msg = transfer.nickname + Session.player.name;
		PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0,
				new Intent("SMS_SENT"), 0);
		try {
			SmsManager.getDefault().sendTextMessage(dest, null, msg, sentPI,
					null);
		} catch (Exception e) {
			Toast.makeText(activity, R.string.toast_msg_send_sms_failed,
					Toast.LENGTH_LONG).show();
			return;
		}
		// Success here means only that sendTextMessage returned without throwing. Any exception
		// shows the failure toast and returns first.
		Toast.makeText(activity, R.string.toast_msg_send_sms_succeeded,
				Toast.LENGTH_SHORT).show();
	}
}

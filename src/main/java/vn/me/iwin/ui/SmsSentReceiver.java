/*
 * Turns the result code of an SMS broadcast into a short toast: one for success and one each for
 * four SmsManager error codes. Any code outside those five shows nothing.
 */
package vn.me.iwin.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

final class SmsSentReceiver extends BroadcastReceiver {
	private ChargeMoneyActivity activity;

	SmsSentReceiver(ChargeMoneyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getResultCode returns the code the sending side attached to the broadcast, such as one
		// of SmsManager's error constants. The toast texts are fixed English strings, not string
		// resources.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Toast.makeText(activity.getBaseContext(), "SMS sent",
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			Toast.makeText(activity.getBaseContext(), "Generic failure",
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			Toast.makeText(activity.getBaseContext(), "No service",
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			Toast.makeText(activity.getBaseContext(), "Null PDU",
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			Toast.makeText(activity.getBaseContext(), "Radio off",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}

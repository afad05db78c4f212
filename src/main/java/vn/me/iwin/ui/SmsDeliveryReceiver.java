/*
 * Toasts a broadcast's result code: RESULT_OK reports the SMS as delivered, RESULT_CANCELED
 * reports it as not delivered, and any other code shows nothing. Because it reads getResultCode,
 * the outcome depends on the code the sender set.
 */
package vn.me.iwin.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class SmsDeliveryReceiver extends BroadcastReceiver {
	private ChargeMoneyActivity activity;

	SmsDeliveryReceiver(ChargeMoneyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Toast.makeText(activity.getBaseContext(), "SMS delivered",
					Toast.LENGTH_SHORT).show();
			break;
		case Activity.RESULT_CANCELED:
			Toast.makeText(activity.getBaseContext(), "SMS not delivered",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}

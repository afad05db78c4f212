/*
 * Screen listing charge options, filled from packets of types 44 and 17 that ChargeMoneyHandler
 * receives after an initial GameClient.sendEmptyFlush request. A tap acts on the item's
 * Notice.mode: -1 opens TransferWinActivity, 0 asks to confirm an SMS, and 2 asks for a card
 * serial and number. Receivers for the SMS_SENT and SMS_DELIVERED broadcasts are registered only
 * while the activity is resumed.
 */
package vn.me.iwin.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Notice;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinListActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;

public class ChargeMoneyActivity extends IWinListActivity {

	private Handler handler = new ChargeMoneyHandler(this);

	ChargeMoneyAdapter adapter;
	private BroadcastReceiver smsSentReceiver = new SmsSentReceiver(this);
	private BroadcastReceiver smsDeliveredReceiver = new SmsDeliveryReceiver(this);

	/**
	 * Only the first call installs an adapter; later calls leave the list unchanged and ignore
	 * their argument.
	 */
	static void showItems(ChargeMoneyActivity activity, ArrayList list) {
		if (activity.adapter == null) {
			activity.adapter = new ChargeMoneyAdapter(activity, list);
			activity.setListAdapter(activity.adapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_money_activity);
		getListView().setDivider(null);
		startListening(new int[] { 44,
				17 }, handler);
		GameClient.sendEmptyFlush();
		// The screen title is shown through showMessageId rather than the window title.
		showMessageId(R.string.charge_title);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);

		Notice notice = (Notice) listView.getItemAtPosition(position);

		// Modes other than -1, 0 and 2 do nothing.
		switch (notice.mode) {

		case -1:
			Intent intent = new Intent(this, TransferWinActivity.class);
			startActivity(intent);
			break;
		case 0:
			CustomDialogBuilder confirmSMSDialogBuilder = new CustomDialogBuilder(
					this);
			confirmSMSDialogBuilder
					.setIcon(android.R.drawable.ic_dialog_alert);
			confirmSMSDialogBuilder.setTitle(notice.prefix);

			// The format receives notice.target, then the nickname text followed directly by the
			// player's name.
			String message = getResources().getString(
					R.string.charge_confirm_send_SMS, notice.target,
					String.valueOf(notice.nickname) + Session.player.name);
			confirmSMSDialogBuilder.setMessage(message);

			// OK hands the notice to SendSmsListener; Cancel has no listener.
			confirmSMSDialogBuilder.setPositiveButton(R.string.dialog_ok,
					new SendSmsListener(this, notice));
			confirmSMSDialogBuilder.setNegativeButton(R.string.dialog_cancel,
					null);
			confirmSMSDialogBuilder.show();
			break;
		case 2:
			CustomDialogBuilder chargeMoneyDialogBuilder = new CustomDialogBuilder(
					this);
			View view2 = LayoutInflater.from(this).inflate(
					R.layout.input_charge_money, null);
			// The two fields are passed with the notice to TransferInputListener, which is
			// attached to the OK button.
			final EditText tfSerial = ((EditText) view2
					.findViewById(R.id.charge_money_serial));
			final EditText tfCardNumber = ((EditText) view2
					.findViewById(R.id.charge_money_card_number));
			chargeMoneyDialogBuilder.setCustomView(view2);
			chargeMoneyDialogBuilder
					.setIcon(android.R.drawable.ic_dialog_alert);
			chargeMoneyDialogBuilder.setTitle(notice.prefix);

			chargeMoneyDialogBuilder.setPositiveButton(R.string.dialog_ok,
					new TransferInputListener(this, tfSerial, tfCardNumber, notice));
			chargeMoneyDialogBuilder.setNegativeButton(R.string.dialog_cancel,
					null);
			chargeMoneyDialogBuilder.show();
			break;
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering a receiver that is not registered throws. This works because Android calls
		// onResume before every onPause, so both receivers are registered first.
		unregisterReceiver(smsSentReceiver);
		unregisterReceiver(smsDeliveredReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered each time the screen comes to the front and removed in onPause, so
		// registrations stay paired.
		registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));
		registerReceiver(smsDeliveredReceiver, new IntentFilter(
				"SMS_DELIVERED"));
	}
}

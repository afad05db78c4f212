/*
 * Form for sending an amount to another user. onOKClicked reads the recipient and amount fields
 * and skips empty input or the player's own name. It then shows a loading dialog and sends both
 * values through GameClient.sendStringInt. A TransferWinActivityHandler registered for message 17
 * receives the reply, and onCancelClicked only finishes the screen.
 */
package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.views.LoadingDialog;

public class TransferWinActivity extends IWinActivity {
	private EditText recipientInput;
	private EditText amountInput;
	LoadingDialog progressDialog;

	

	private Handler handler = new TransferWinActivityHandler(this);

	public void onCancelClicked(View target) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// must be done before setContentView()
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_transfer_money);
		recipientInput = (EditText) findViewById(R.id.transfer_money_to);
		amountInput = (EditText) findViewById(R.id.transfer_money_amount);
		findViewById(R.id.root).setBackgroundDrawable(null);
		
		// The loading dialog is made once per instance, and its progress text is set here.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, false);
			progressDialog.setMessage(getText(R.string.transfer_money_progress));
		}
		startListening(new int[] { 17 }, handler);
		hideTitleBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog that is still showing from outliving the activity's
		// window.
		progressDialog.dismiss();
	}

	public void onOKClicked(View target) {
		String to = recipientInput.getText().toString();
		String amount = amountInput.getText().toString();
		if (TextUtils.isEmpty(to) || TextUtils.isEmpty(amount))
			return;
		// CANT TRANSFER WIN TO MYSELF
		if (Session.userName.equalsIgnoreCase(to.trim()))
			return;

		progressDialog.show();
		// Both fields are trimmed before sending. An amount that is not a whole number or is
		// beyond int range, e.g. "2147483648", closes the progress dialog and sends nothing.
		try {
			GameClient.sendStringInt(recipientInput.getText().toString().trim(), Integer
					.parseInt(amountInput.getText().toString().trim()));
		} catch (NumberFormatException e) {
			progressDialog.dismiss();
		}
	}
}

/*
 * On any dialog button, reads the title and content fields and sends them with the transfer
 * through GameClient.sendTargetMessage. If either field is empty, nothing is sent and no message
 * is shown. The text is sent untrimmed, so whitespace-only fields still count as filled.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import vn.me.iwin.model.Notice;
import vn.me.iwin.net.GameClient;

final class TransferInputListener implements DialogInterface.OnClickListener {
	private ChargeMoneyActivity activity;
	private final EditText titleInput;
	private final EditText contentInput;
	private final Notice transfer;

	TransferInputListener(ChargeMoneyActivity activity, EditText titleInput,
			EditText contentInput, Notice transfer) {
		this.activity = activity;
		this.titleInput = titleInput;
		this.contentInput = contentInput;
		this.transfer = transfer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String title = titleInput.getText().toString();
		String content = contentInput.getText().toString();
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
			GameClient.sendTargetMessage(transfer, title, content);
		}
	}
}

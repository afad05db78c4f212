/*
 * Applies results for the charge-money screen on the thread whose looper the handler was created
 * on. Code 17 stores the token's timestamp as the player's coins and toasts the token text when it
 * is non-empty. Code 44 appends a titled footer entry to the received list, then shows the list.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Notice;
import vn.me.iwin.model.Token;

final class ChargeMoneyHandler extends Handler {
	private ChargeMoneyActivity activity;

	ChargeMoneyHandler(ChargeMoneyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			Token token = (Token) msg.obj;
			Session.player.setCoins(token.timestamp);
			if (!TextUtils.isEmpty(token.token)) {
				Toast.makeText(activity.getBaseContext(), token.token,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 44:
			// The footer is added after the received entries, so it shows last.
			Notice footer = new Notice((byte) -1);
			footer.prefix = activity.getString(R.string.transfer_money_title);
			footer.setHintIfUnset(activity
					.getString(R.string.transfer_money_to_friends));
			ArrayList<Notice> transfers = (ArrayList<Notice>) msg.obj;
			transfers.add(footer);
			ChargeMoneyActivity.showItems(activity, transfers);
			break;
		default:
			break;
		}
	}
}

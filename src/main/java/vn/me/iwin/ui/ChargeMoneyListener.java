/*
 * Dialog button handler that opens ChargeMoneyActivity on top of the board list, whichever button
 * was pressed.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class ChargeMoneyListener implements DialogInterface.OnClickListener {
	private BoardListActivity activity;

	ChargeMoneyListener(BoardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, ChargeMoneyActivity.class);
		activity.startActivity(intent);
	}

}

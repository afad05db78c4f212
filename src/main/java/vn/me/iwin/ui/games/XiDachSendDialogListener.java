/*
 * On a dialog button click, hands the raw text of moneyInput to
 * XiDachBoardActivity.submitBetMoney; no parsing or validation happens here.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class XiDachSendDialogListener implements DialogInterface.OnClickListener {
	private XiDachBoardActivity activity;
	XiDachSendDialogListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		XiDachBoardActivity.submitBetMoney(activity, activity.moneyInput.getText().toString());
	}

}

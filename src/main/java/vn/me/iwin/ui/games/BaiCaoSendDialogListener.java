package vn.me.iwin.ui.games;

import android.content.DialogInterface;

/**
 * Dialog button handler that passes the money field text to setBetMoney without parsing it.
 */
final class BaiCaoSendDialogListener implements DialogInterface.OnClickListener {
	private BaiCaoBoardActivity activity;
	BaiCaoSendDialogListener(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setBetMoney(activity.moneyInput.getText().toString());
	}

}

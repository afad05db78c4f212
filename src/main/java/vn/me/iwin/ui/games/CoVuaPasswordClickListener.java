package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class CoVuaPasswordClickListener implements DialogInterface.OnClickListener {
	private CoVuaBoardActivity activity;

	CoVuaPasswordClickListener(final CoVuaBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// Every button applies the text of moneyInput as the bet, even when it is empty.
		activity.applyBetMoney(activity.moneyInput.getText().toString());
	}
}

package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class CaroPasswordClickListener implements DialogInterface.OnClickListener {
	private CaroBoardActivity activity;

	CaroPasswordClickListener(final CaroBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// Every button of the dialog applies the typed bet; applyBetMoney ignores empty text.
		CaroBoardActivity.applyBetMoney(activity, activity.valueInput.getText().toString());
	}
}

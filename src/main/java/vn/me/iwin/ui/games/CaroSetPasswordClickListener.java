/*
 * On a dialog button, sends the text of passwordInput with the kind and slot of the activity's
 * cart, then shows a success toast.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

final class CaroSetPasswordClickListener implements DialogInterface.OnClickListener {
	private CaroBoardActivity activity;

	CaroSetPasswordClickListener(final CaroBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		String pass = activity.passwordInput.getText().toString();
		GameClient.sendByteByteString(activity.cart.kind, activity.cart.slot, pass);
		// The toast appears straight after sending and does not wait for any server reply.
		Toast.makeText(activity.getBaseContext(), R.string.tien_len_setting_pass_succeed,
				Toast.LENGTH_SHORT).show();
	}
}

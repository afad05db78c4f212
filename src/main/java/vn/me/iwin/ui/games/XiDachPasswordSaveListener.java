/*
 * Sends the text of passwordInput, unchecked and possibly empty, with the session's kind and slot
 * through GameClient.sendByteByteString, then shows the success toast right away without waiting
 * for any reply.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

final class XiDachPasswordSaveListener implements DialogInterface.OnClickListener {
	private XiDachBoardActivity activity;
	XiDachPasswordSaveListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String pass = activity.passwordInput.getText().toString();
		GameClient.sendByteByteString(activity.session.kind,
				activity.session.slot, pass);
		Toast.makeText(activity.getBaseContext(),
				R.string.tien_len_setting_pass_succeed, Toast.LENGTH_SHORT)
				.show();
	}

}

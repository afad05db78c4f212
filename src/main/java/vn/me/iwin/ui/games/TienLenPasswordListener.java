/*
 * Sends the typed password with the session's kind and slot when a dialog button is pressed, then
 * shows a success toast.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

/**
 * 암호 설정을 요청하는 감지자
 * 
 */
final class TienLenPasswordListener implements DialogInterface.OnClickListener {
	private TienLenBoardActivity activity;

	/**
	 * 생성자
	 * @param activity 연결시킬 Activity
	 */
	TienLenPasswordListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String password = activity.passwordInput.getText().toString();
		GameClient.sendByteByteString(
				activity.gameSession.kind,
				activity.gameSession.slot, password);
		// The toast follows the send directly, with no check of any reply or result.
		Toast.makeText(activity.getBaseContext(),
				R.string.tien_len_setting_pass_succeed,
				Toast.LENGTH_SHORT).show();
	}

}

/*
 * Sends non-empty text from feedbackInput with GameClient.sendIntString under code 5, toasts
 * success and dismisses dialog 7.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

final class TienLenCommentSendListener implements DialogInterface.OnClickListener {
	private TienLenBoardActivity activity;
	TienLenCommentSendListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String message = activity.feedbackInput.getText().toString();
		if(message.length() > 0){
			GameClient.sendIntString(5, message);
			Toast.makeText(activity, R.string.dash_board_toast_comment_sent, Toast.LENGTH_SHORT).show();
			activity.dismissDialog(7);
		}else{
			Toast.makeText(activity, R.string.dash_board_toast_comment_not_sent, Toast.LENGTH_SHORT).show();
		}
	}
}

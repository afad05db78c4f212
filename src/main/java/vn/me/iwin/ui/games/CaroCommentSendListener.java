/*
 * Handles the comment dialog's button by reading feedbackInput and, if it is not empty, sending it
 * through GameClient.sendIntString with code 5, toasting success and dismissing dialog 6.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

final class CaroCommentSendListener implements DialogInterface.OnClickListener {
	private CaroBoardActivity activity;
	CaroCommentSendListener(CaroBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String message = activity.feedbackInput.getText().toString();
		if(message.length() > 0){
			GameClient.sendIntString(5, message);
			Toast.makeText(activity, R.string.dash_board_toast_comment_sent, Toast.LENGTH_SHORT).show();
			activity.dismissDialog(6);
		}else{
			Toast.makeText(activity, R.string.dash_board_toast_comment_not_sent, Toast.LENGTH_SHORT).show();
		}
	}

}

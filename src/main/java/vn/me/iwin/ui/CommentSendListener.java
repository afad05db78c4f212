/*
 * Sends the comment typed in a dashboard dialog and reports the outcome with a toast.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

final class CommentSendListener implements DialogInterface.OnClickListener {
	private DashBoardActivity activity;
	private final EditText input;

	CommentSendListener(DashBoardActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String mess = input.getText().toString();
		// An empty comment is not sent and dialog 1 stays open so the user can type again; any
		// non-empty text, even only spaces, is sent.
		if (mess.length() > 0) {
			GameClient.sendIntString(5, mess);
			Toast.makeText(activity, R.string.dash_board_toast_comment_sent,
					Toast.LENGTH_SHORT).show();
			activity.dismissDialog(1);
		} else {
			Toast.makeText(activity,
					R.string.dash_board_toast_comment_not_sent,
					Toast.LENGTH_SHORT).show();
		}
	}

}

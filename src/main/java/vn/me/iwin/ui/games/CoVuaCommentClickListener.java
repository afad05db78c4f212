/*
 * On a dialog button, sends the text of feedbackInput with the int 5 and confirms it with a toast.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;

final class CoVuaCommentClickListener implements DialogInterface.OnClickListener {
	private CoVuaBoardActivity activity;

	CoVuaCommentClickListener(final CoVuaBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		String feedback = activity.feedbackInput.getText().toString();

		// Empty text is never sent and shows a "not sent" toast instead. dismissDialog(6) is
		// called only after a send.
		if (feedback.length() > 0) {
			GameClient.sendIntString(5, feedback);
			Toast.makeText(activity, R.string.dash_board_toast_comment_sent, Toast.LENGTH_SHORT).show();
			activity.dismissDialog(6);
		} else {
			Toast.makeText(activity, R.string.dash_board_toast_comment_not_sent, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * On any dialog button, reads the text of replyInput and passes it to onReplySent. Which button
 * was pressed is not checked.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class XiDachSendClickListener implements DialogInterface.OnClickListener {
	private XiDachBoardActivity activity;

	XiDachSendClickListener(final XiDachBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		String content = activity.replyInput.getText().toString();
		activity.onReplySent(content);
	}
}

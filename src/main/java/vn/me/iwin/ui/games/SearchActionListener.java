/*
 * Editor listener that passes the reply field's current text to the XiDach board's onReplySent
 * when the editor action id is 6 or 0.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
	private XiDachBoardActivity activity;
	SearchActionListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v,int actionId,KeyEvent event) {
		if ((actionId == 6 || actionId == 0)) {
			activity.onReplySent(activity.replyInput.getText().toString());
		}
		// Returning false leaves the action unconsumed, so the TextView's default handling still
		// runs.
		return false;
	}
}

/*
 * Handles taps on a four-row menu of the XiDach board, acting only when replyTargetId is above
 * zero. Row 0 sends the session kind, slot and target through sendByteIntSecond. Rows 1 to 3 show
 * loading and call sendIntNoFlush, open dialog 11, or call sendIntFlush, in that order.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class BoardItemClickListener implements AdapterView.OnItemClickListener {
	private XiDachBoardActivity activity;
	BoardItemClickListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,View view,int position,long id) {
		if (activity.replyTargetId <= 0) {
			return;
		}
		switch (position) {
			case 0:
				GameClient.sendByteIntSecond(activity.session.kind,
					activity.session.slot,activity.replyTargetId);
				break;
			case 1:
				activity.showLoading();
				GameClient.sendIntNoFlush(activity.replyTargetId);
				break;
			case 2:
				activity.showDialog(11);
				break;
			case 3:
				GameClient.sendIntFlush(activity.replyTargetId);
				break;
				default:
					break;
		}
	}
}

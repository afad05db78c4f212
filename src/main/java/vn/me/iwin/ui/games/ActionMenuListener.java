/*
 * Handles taps on a three-row menu of the XiDach board, acting on the activity's replyTargetId
 * only when it is above zero: row 0 shows loading and calls sendIntNoFlush, row 1 opens dialog 11,
 * and row 2 calls sendIntFlush.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class ActionMenuListener implements AdapterView.OnItemClickListener {
	private XiDachBoardActivity activity;
	ActionMenuListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,View view,int position,long id) {
		if (activity.replyTargetId <= 0) {
			return;
		}
		switch (position) {
			case 0:
				activity.showLoading();
				GameClient.sendIntNoFlush(activity.replyTargetId);
				break;
			case 1:
				activity.showDialog(11);
				break;
			case 2:
				GameClient.sendIntFlush(activity.replyTargetId);
				break;
				default:
					break;
		}
	}
}

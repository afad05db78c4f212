/*
 * Turns a tap on the player menu into an action aimed at activity.replyBoardId: position 0 shows
 * loading and sends the id without flushing, 1 opens dialog 11, and 2 sends the id with a flush.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

/**
 * Lắng nghe menu khi được click
 * 
 */
final class BaiCaoMenuClickListener implements AdapterView.OnItemClickListener {
	private BaiCaoBoardActivity activity;

	/**
	 * Khởi tạo đối tượng
	 * 
	 * @param activity activity liên kết.
	 */
	BaiCaoMenuClickListener(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An id of zero or below means no player is chosen, so every tap is ignored, as are
		// positions past 2.
		if (activity.replyBoardId > 0) {
			switch (position) {
				case 0:
					activity.showLoading();
					GameClient.sendIntNoFlush(activity.replyBoardId);
					break;
				case 1:
					activity.showDialog(11);
					break;
				case 2:
					GameClient.sendIntFlush(activity.replyBoardId);
					break;
				default:
					break;
			}
		}
	}
}

package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

/**
 * Lắng nghe sự kiện chọn phần tử
 * 
 */
final class BaiCaoItemClickListener implements AdapterView.OnItemClickListener {
	private BaiCaoBoardActivity activity;

	/**
	 * Khởi tạo đối tượng
	 * 
	 * @param activity activity liên kết.
	 */
	BaiCaoItemClickListener(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every entry needs a target id above zero; taps are ignored otherwise.
		if (activity.replyBoardId > 0) {
			// Positions must follow the list order: 0 kick, 1 user info, 2 dialog 11, 3 add
			// friend.
			switch (position) {
				case 0:
					GameClient.sendByteIntSecond(activity.session.kind, activity.session.slot, activity.replyBoardId);
					break;
				case 1:
					activity.showLoading();
					GameClient.sendIntNoFlush(activity.replyBoardId);
					break;
				case 2:
					activity.showDialog(11);
					break;
				case 3:
					GameClient.sendIntFlush(activity.replyBoardId);
					break;
				default:
					break;
			}
		}
	}
}

package vn.me.iwin.ui.games;

import vn.me.iwin.policy.IntValueListener;

/**
 * Chuyển lựa chọn sang activity
 * 
 */
final class BaiCaoPolicyListener implements IntValueListener {
	private BaiCaoBoardActivity activity;

	/**
	 * Khởi tạo đối tượng
	 * 
	 * @param activity activity liên kết.
	 */
	BaiCaoPolicyListener(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValue(int itemId) {
		// The id is narrowed to a byte, so ids above 127 wrap; for example, 130 becomes -126.
		activity.flipCard((byte) itemId);
	}

}

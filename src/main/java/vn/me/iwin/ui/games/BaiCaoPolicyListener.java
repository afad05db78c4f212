package vn.me.iwin.ui.games;

import vn.me.iwin.policy.ItemSelectListener;

/**
 * Chuyển lựa chọn sang activity
 * 
 */
final class BaiCaoPolicyListener implements ItemSelectListener {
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
	public final void onItemSelected(int itemId) {
		// The id is narrowed to a byte, so ids above 127 wrap; for example, 130 becomes -126.
		activity.optionSelect((byte) itemId);
	}

}

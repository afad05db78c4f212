package vn.me.iwin.ui.games;

import android.content.DialogInterface;

/**
 * Lắng nghe phần xác nhận đầu vào của activity
 * 
 */
final class BaiCaoInputConfirmListener implements DialogInterface.OnClickListener {
	private BaiCaoBoardActivity activity;

	/**
	 * Khởi tạo đối tượng
	 * 
	 * @param activity activity liên kết.
	 */
	BaiCaoInputConfirmListener(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Sends the input text as typed, the same path as the editor's Done key.
		activity.sendReply(activity.commentInput.getText().toString());
	}
}

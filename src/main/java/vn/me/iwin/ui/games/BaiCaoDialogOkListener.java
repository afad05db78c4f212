package vn.me.iwin.ui.games;

import android.content.DialogInterface;

/**
 * Lắng nghe sự kiện nếu là OK
 * 
 */
final class BaiCaoDialogOkListener implements DialogInterface.OnClickListener {
	private BaiCaoBoardActivity activity;

	/**
	 * Khởi tạo đối tượng
	 * 
	 * @param activity activity liên kết.
	 */
	BaiCaoDialogOkListener(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any button wired to this listener sends the chat, because the button id is not checked.
		activity.sendChat();
	}
}

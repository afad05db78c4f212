package vn.me.iwin.ui.games;

import android.content.DialogInterface;

/**
 * Lắng nghe các sự kiện trên hộp thoại của tiến lên
 * 
 */
final class TienLenDialogListener implements DialogInterface.OnClickListener {
	private TienLenBoardActivity activity;

	/**
	 * Khởi tạo đối tượng
	 * 
	 * @param activity activity liên kết.
	 */
	TienLenDialogListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The board is left first, then the board list opens; the button id is ignored.
		activity.leaveBoard();
		activity.openBoardList();
	}
}

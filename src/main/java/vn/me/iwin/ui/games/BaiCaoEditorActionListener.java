package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Lắng nghe sự kiện trình soạn thảo
 * 
 */
final class BaiCaoEditorActionListener implements TextView.OnEditorActionListener {
	private BaiCaoBoardActivity activity;

	/**
	 * Khởi tạo đối tượng
	 * 
	 * @param activity activity liên kết.
	 */
	BaiCaoEditorActionListener(BaiCaoBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done and the Enter key (IME_NULL) both send the current input text, even when it is
		// empty.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			activity.sendReply(activity.commentInput.getText().toString());
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}

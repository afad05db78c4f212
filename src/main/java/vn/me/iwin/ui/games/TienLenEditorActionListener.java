/*
 * Sends the chat through the activity when the keyboard reports Enter (IME_NULL), Done or Send.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 입력을 마치면 채팅을 보내는 감지자
 * 
 */
final class TienLenEditorActionListener implements TextView.OnEditorActionListener {
	private TienLenBoardActivity activity;

	/**
	 * 생성자
	 * @param activity 연결시킬 Activity
	 */
	TienLenEditorActionListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean done = false;

		if (actionId == EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_SEND) {
			activity.sendChat();
			done = true;
		}

		// True consumes the action, so the editor's default behaviour, such as hiding the keyboard
		// on Done, is skipped; other actions return false and pass through.
		return done;
	}
}

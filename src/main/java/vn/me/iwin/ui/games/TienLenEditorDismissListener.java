/*
 * On Enter or Done, applies the typed bet through setBetFromInput and then closes dialog 2.
 */
package vn.me.iwin.ui.games;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 입력을 마치면 대화상자를 닫는 감지자
 * 
 */
final class TienLenEditorDismissListener implements TextView.OnEditorActionListener {
	private TienLenBoardActivity activity;

	/**
	 * 생성자
	 * @param activity 연결시킬 Activity
	 */
	TienLenEditorDismissListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_NULL) {
			// The bet text is read and applied before dismissDialog(2) runs.
			activity.setBetFromInput(activity.betInput.getText().toString());
			activity.dismissDialog(2);
		}
		// False lets the editor's default handling of the action run as well.
		return false;
	}
}

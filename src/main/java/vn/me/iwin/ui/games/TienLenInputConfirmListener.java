/*
 * Applies the text of betInput as the bet through setBetFromInput when any dialog button is
 * pressed; it does not close dialog 2 as TienLenEditorDismissListener does.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

/**
 * 입력 내용을 확인하는 감지자
 * 
 */
final class TienLenInputConfirmListener implements DialogInterface.OnClickListener {
	private TienLenBoardActivity activity;

	/**
	 * 생성자
	 * @param activity 연결시킬 Activity
	 */
	TienLenInputConfirmListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setBetFromInput(activity.betInput.getText().toString());
	}
}

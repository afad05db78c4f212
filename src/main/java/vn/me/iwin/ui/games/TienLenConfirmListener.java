package vn.me.iwin.ui.games;

import android.content.DialogInterface;

import vn.me.iwin.net.TienLenCommandSender;

/**
 * 확인 버튼을 눌러 닫기
 * 
 */
final class TienLenConfirmListener implements DialogInterface.OnClickListener {
	private TienLenBoardActivity activity;

	/**
	 * 생성자
	 * @param activity 연결된 Activity 객체
	 */
	TienLenConfirmListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The turn, the first-play rule and the selection are cleared locally first; nothing here
		// waits for the server.
		TienLenBoardActivity.clearTurnPlayer(activity);
		TienLenBoardActivity.clearMustFireThree(activity);

		activity.cardsOnBoard.clearSelection();

		// send
		TienLenCommandSender
				.sendTwoBytes(activity.gameSession.kind, activity.gameSession.slot);
	}

}

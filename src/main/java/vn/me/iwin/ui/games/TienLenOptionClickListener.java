/*
 * Sends the chosen option as a byte together with the session's kind and slot, then closes dialog
 * 3.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.TienLenCommandSender;

/**
 * 옵션을 클릭하였을 때 동작하는 감지자
 * 
 */
final class TienLenOptionClickListener implements AdapterView.OnItemClickListener {
	private TienLenBoardActivity activity;

	/**
	 * 생성자
	 * @param activity 연결시킬 Activity
	 */
	TienLenOptionClickListener(TienLenBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The byte runs backwards from list order: position 0 sends 4, 1 sends 3 and 2 sends 2,
		// while any other position sends nothing.
		switch (position) {
		case 0:
			TienLenCommandSender.sendTwoBytesAndByte(
					activity.gameSession.kind,
					activity.gameSession.slot,
					4);
			break;
		case 1:
			TienLenCommandSender.sendTwoBytesAndByte(
					activity.gameSession.kind,
					activity.gameSession.slot,
					3);
			break;
		case 2:
			TienLenCommandSender.sendTwoBytesAndByte(
					activity.gameSession.kind,
					activity.gameSession.slot,
					2);
			break;
		default:
			break;
		}
		// Dialog 3 is dismissed for every position, including those that sent nothing.
		activity.dismissDialog(3);
	}
}

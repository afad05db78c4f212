package vn.me.iwin.ui;

import android.content.DialogInterface;

import vn.me.iwin.model.InfoPacket;
import vn.me.iwin.net.GameClient;

final class BoardJoinListener implements DialogInterface.OnClickListener {
	private BoardListActivity activity;
	private final InfoPacket boardInfo;

	BoardJoinListener(BoardListActivity activity, InfoPacket boardInfo) {
		this.activity = activity;
		this.boardInfo = boardInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Sends the flag, code and text of the InfoPacket captured when this dialog was built.
		GameClient.sendByteString(boardInfo.statusFlag, boardInfo.statusCode,
				boardInfo.statusText);
	}

}

package vn.me.iwin.ui;

import android.content.DialogInterface;

import vn.me.iwin.model.ConfigPacket;
import vn.me.iwin.model.InfoPacket;
import vn.me.iwin.net.GameClient;

final class RoomSelectListener implements DialogInterface.OnClickListener {
	private RoomListActivity activity;
	private final InfoPacket boardInfo;

	RoomSelectListener(RoomListActivity activity, InfoPacket boardInfo) {
		this.activity = activity;
		this.boardInfo = boardInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.roomId = boardInfo.statusFlag;
		// Room mode and name are copied from the config before the request is sent; findRoom must
		// return a config for this id, or this throws.
		ConfigPacket config = activity.roomAdapter.findRoom(activity.roomId);
		activity.roomLevel = config.configMode;
		activity.roomName = config.configName;
		GameClient.sendByteString(boardInfo.statusFlag, boardInfo.statusCode,
				boardInfo.statusText);
	}

}

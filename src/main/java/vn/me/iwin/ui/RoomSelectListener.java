package vn.me.iwin.ui;

import android.content.DialogInterface;

import vn.me.iwin.model.ConfigPacket;
import vn.me.iwin.model.StatusPacket;
import vn.me.iwin.net.GameClient;

final class RoomSelectListener implements DialogInterface.OnClickListener {
	private RoomListActivity activity;
	private final StatusPacket boardInfo;

	RoomSelectListener(RoomListActivity activity, StatusPacket boardInfo) {
		this.activity = activity;
		this.boardInfo = boardInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.roomId = boardInfo.statusFlag;
		// Room mode and name are copied from the config before the request is sent; find must
		// return a config for this id, or this throws.
		ConfigPacket config = activity.configs.find(activity.roomId);
		activity.roomMode = config.configMode;
		activity.roomName = config.configName;
		GameClient.sendByteString(boardInfo.statusFlag, boardInfo.statusCode,
				boardInfo.statusText);
	}

}

/*
 * Maps taps on list positions 0, 1 and 2 to XiDachCommandSender.sendTwoBytesAndByte with the
 * session's kind and slot plus the values 4, 3 and 2, that is, four minus the position.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.XiDachCommandSender;

final class XiDachItemClickListener implements AdapterView.OnItemClickListener {
	private XiDachBoardActivity activity;
	XiDachItemClickListener(XiDachBoardActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			XiDachCommandSender.sendTwoBytesAndByte(activity.session.kind,
					activity.session.slot,
					4);
			break;
		case 1:
			XiDachCommandSender.sendTwoBytesAndByte(activity.session.kind,
					activity.session.slot,
					3);
			break;
		case 2:
			XiDachCommandSender.sendTwoBytesAndByte(activity.session.kind,
					activity.session.slot,
					2);
			break;
		// Positions past 2 send nothing; no other check is made, so each tap on 0 to 2 sends a
		// command.
		default:
			break;
		}
	}

}

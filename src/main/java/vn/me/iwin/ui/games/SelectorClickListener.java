/*
 * Click handler for a check-cards popup entry on the XiDach board: it sends the session kind, the
 * slot and a seat chosen by the entry's label, then dismisses checkCardsMenu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.R;
import vn.me.iwin.net.XiDachCommandSender;
import vn.me.iwin.ui.views.PopupMenuItem;

final class SelectorClickListener implements View.OnClickListener {
	private XiDachBoardActivity activity;
	private final PopupMenuItem selector;
	SelectorClickListener(XiDachBoardActivity activity,PopupMenuItem selector) {
		this.activity = activity;
		this.selector = selector;
	}

	@Override
	public final void onClick(View v) {
		String label = this.selector.getLabel();
		// The common_xet_het label sends -1 in place of a seat.
		if (label.equals(activity.getString(R.string.common_xet_het))) {
			XiDachCommandSender.sendTwoBytesAndInt(activity.session.kind,
				activity.session.slot,-1);
		} else {
			int seat = activity.findSeatById(label);
			// A label that findSeatById cannot match yields -1, and nothing is sent.
			if (seat != -1) {
				XiDachCommandSender.sendTwoBytesAndInt(activity.session.kind,
					activity.session.slot,seat);
			}
		}
		activity.checkCardsMenu.dismiss();
	}
}

package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.R;
import vn.me.iwin.net.CommandSender;
import vn.me.iwin.ui.views.LabelSelector;

final class SelectorClickListener implements View.OnClickListener {
	private XiDachBoardActivity activity;
	private final LabelSelector selector;
	SelectorClickListener(XiDachBoardActivity activity,LabelSelector selector) {
		this.activity = activity;
		this.selector = selector;
	}

	@Override
	public final void onClick(View v) {
		String label = this.selector.getLabel();
		// This label sends -1 in place of a seat index.
		if (label.equals(activity.getString(R.string.common_xet_het))) {
			CommandSender.sendTwoBytesAndInt(activity.session.userName,
				activity.session.sessionId,-1);
		} else {
			int seat = activity.findSeatById(label);
			// A label that matches no seat sends nothing, but the menu still closes.
			if (seat != -1) {
				CommandSender.sendTwoBytesAndInt(activity.session.userName,
					activity.session.sessionId,seat);
			}
		}
		activity.checkCardsMenu.dismiss();
	}
}

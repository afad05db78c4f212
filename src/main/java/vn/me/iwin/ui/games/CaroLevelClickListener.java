/*
 * Stores the tapped row as the activity's stakeLevel, then closes dialog 2. Only rows 0 to 2
 * change stakeLevel. Any other position leaves it unchanged, but the dialog still closes.
 */
package vn.me.iwin.ui.games;

import android.view.View;
import android.widget.AdapterView;

final class CaroLevelClickListener implements AdapterView.OnItemClickListener {
	private CaroBoardActivity activity;

	CaroLevelClickListener(final CaroBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position,
			final long id) {
		switch (position) {
			case 0: {
				activity.stakeLevel = 0;
				break;
			}
			case 1: {
				activity.stakeLevel = 1;
				break;
			}
			case 2: {
				activity.stakeLevel = 2;
				break;
			}
		}

		activity.dismissDialog(2);
	}
}

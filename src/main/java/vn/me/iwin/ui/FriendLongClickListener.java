/*
 * Only in the "default" launch mode does a long press store the friend at that position as
 * selected and open dialog 1. Returning false reports the event as not consumed.
 */
package vn.me.iwin.ui;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.model.Profile;

final class FriendLongClickListener implements AdapterView.OnItemLongClickListener {
	private FriendListActivity activity;

	FriendLongClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1,
			int position, long id) {
		if (activity.launchAction.equals("default")) {
			activity.selectedFriend = (Profile) activity.friends.get(position);
			activity.showDialog(1);
		}
		return false;
	}
}

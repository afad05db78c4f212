package vn.me.iwin.ui;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class FriendItemClickListener implements AdapterView.OnItemClickListener {
	private FriendListActivity activity;

	FriendItemClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		// Position 0 opens the selected friend. Position 1 records its name in label and
		// sends its id, or does nothing when no friend is selected.
		switch (position) {
		case 0:
			activity.openChat();
			break;
		case 1:
			if (activity.selectedFriend == null) {
				return;
			} else {
				activity.label = activity.selectedFriend.name;
				GameClient.sendIntValue(activity.selectedFriend.id);
			}
			break;
		default:
			break;
		}
	}
}

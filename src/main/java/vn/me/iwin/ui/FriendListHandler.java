/*
 * Applies network results to the friend list screen on the handler's thread. Codes 38 and 5 update
 * only rows currently on screen, through each row's PlayerInfoHolder. Code 29 replaces the friend
 * list, and codes 32 and 33 report add and delete results with toasts, calling sendEmptyTwo when
 * arg1 is 0. Code 36 searches the results for the typed nick and sends that profile's id.
 */
package vn.me.iwin.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.ImageCache;
import vn.me.iwin.app.Repository;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.net.GameClient;

final class FriendListHandler extends Handler {
	private FriendListActivity activity;

	FriendListHandler(FriendListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 38:
			if (!activity.paused) {
				int firstVisibleItem = activity.friendList.getFirstVisiblePosition();
				int lastVisibleItem = activity.friendList.getLastVisiblePosition();
				// The file is decoded once and reused for every visible row with this avatar id. A
				// null or empty path leaves image null, so those rows get no bitmap.
				String path = ImageCache.getImagePath(activity, 4, msg.arg2);
				Bitmap image = null;
				if (!TextUtils.isEmpty(path)) {
					image = BitmapFactory.decodeFile(path);
				}
				for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
					Profile profile = (Profile) activity.friendAdapter.getItem(i);
					if (profile.avatarId == msg.arg2) {
						// getChildAt counts on-screen children, so the adapter position is offset
						// by the first visible one: with rows 10 to 14 visible, position 12 is
						// child 2.
						View view = activity.friendList.getChildAt(i
								- firstVisibleItem);
						PlayerInfoHolder holder = (PlayerInfoHolder) view
								.getTag();
						holder.iconView.setImageBitmap(image);
					}
				}
			}
			break;
		case 5:
			if (!activity.paused) {
				SaveSlot message = (SaveSlot) msg.obj;
				int firstVisibleItem = activity.friendList.getFirstVisiblePosition();
				int lastVisibleItem = activity.friendList.getLastVisiblePosition();
				for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
					Profile profile = (Profile) activity.friendAdapter.getItem(i);
					if (profile.id == message.slotId) {
						View view = activity.friendList.getChildAt(i
								- firstVisibleItem);
						PlayerInfoHolder holder = (PlayerInfoHolder) view
								.getTag();
						// The count for the friend's name becomes the badge text, and the badge is
						// hidden when the count is zero.
						int size = Repository.activateItems(profile.name);
						holder.statusView.setText(String.valueOf(size));
						if (size > 0) {
							holder.statusView.setVisibility(View.VISIBLE);
						} else {
							holder.statusView.setVisibility(View.GONE);
						}
						// Stops at the first matching row, unlike the avatar loop, which updates
						// every match.
						break;
					}
				}
			}
			break;
		case 29:
			activity.friends = (ArrayList<Profile>) msg.obj;
			// Any launch action other than "default" keeps only online friends, and the filtered
			// list replaces activity.friends.
			if (!activity.launchAction.equals("default")) {
				ArrayList<Profile> msgOnlineList = new ArrayList<Profile>();
				for (int i = 0; i < activity.friends.size(); i++) {
					if (activity.friends.get(i).online) {
						msgOnlineList.add(activity.friends.get(i));
					}
				}
				activity.friends = msgOnlineList;
			}
			FriendListActivity.showFriends(activity, activity.friends, msg.arg1);
			break;
		case 32:
			// arg1 0 calls sendEmptyTwo with no toast, 1 and 2 toast that the friend exists or the
			// list is full, and other values do nothing.
			switch (msg.arg1) {
			case 0:
				GameClient.sendEmptyTwo();
				break;
			case 1:
				Toast.makeText(activity.getBaseContext(),
						R.string.friend_add_friend_result_friend_exist,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(activity.getBaseContext(),
						R.string.friend_add_friend_result_too_much_friend,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		case 33:
			switch (msg.arg1) {
			case 0:
				Toast.makeText(activity.getBaseContext(),
						R.string.friend_delete_friend_ok, Toast.LENGTH_SHORT)
						.show();
				GameClient.sendEmptyTwo();
				break;
			default:
				Toast.makeText(activity.getBaseContext(),
						R.string.friend_delete_friend_fail, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			break;
		case 36:
			ArrayList<Profile> profiles = (ArrayList<Profile>) msg.obj;
			if (profiles == null || profiles.size() == 0) {
				Toast.makeText(
						activity.getBaseContext(),
						activity.getString(R.string.friend_seach_friend_fail,
								activity.nick), Toast.LENGTH_SHORT).show();
				return;
			}
			int size = profiles.size();
			for (int i = 0; i < size; i++) {
				Profile temp = profiles.get(i);
				// Names must match exactly. Only the first match's id is sent, and no match sends
				// nothing.
				if (temp.name.equals(activity.nick)) {
					GameClient.sendIntFlush(temp.id);
					break;
				}
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Covers the friend list: what each row shows, adding a friend by nick and deleting one from the
 * long-press menu. Rows show name, money, status, avatar and an icon that tells seated friends
 * from the rest. Adding checks that the exact nick is added once, and that a refused or unknown
 * nick shows its message. Each test uses names of its own.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.app.ImageCache;
import vn.me.iwin.model.Profile;
import vn.me.iwin.standin.Account;
import vn.me.iwin.standin.Client;

public class FriendListTest extends StandInJobs {
	/**
	 * Logs in with password "pw", opens the friend screen and returns once its friends field is
	 * set.
	 */
	private FriendListActivity openFriends(String name) {
		DashBoardActivity dashboard = logIn(name, "pw");
		dashboard.onFriendsClicked(null);
		FriendListActivity friends = next(dashboard, FriendListActivity.class);
		waitFor("the friend list", () -> friends.friends != null);
		return friends;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the row's online icon was created from, so it can be compared with
	 * R.drawable.online or R.drawable.upline.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.friend_online_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheFriendsWithOnlineMarked() {
		Account me = server.addAccount("hoa1", "pw", 10);
		Account lan = server.addAccount("lan1", "pw", 2500);
		Account minh = server.addAccount("minh1", "pw", 70);
		lan.status = "busy";
		lan.avatar = 7;
		// An SD card: the image cache follows the test's storage (the client keeps the first test's context).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		me.friends.add(lan);
		me.friends.add(minh);
		// Only lan1 is seated, so lan1 shows the online icon and minh1 the upline one.
		server.seat("lan1");
		FriendListActivity friends = openFriends("hoa1");
		ListAdapter adapter = friends.getListAdapter();
		assertEquals(2, adapter.getCount());
		// The avatar arrives in the background, so the row is built only once ImageCache has a
		// path for avatar 7.
		waitFor("lan1's avatar", () -> !TextUtils.isEmpty(ImageCache.getImagePath(friends, 4, 7)));
		View first = adapter.getView(0, null, friends.friendList);
		assertNotNull(((ImageView) first.findViewById(R.id.friend_avatar)).getDrawable());
		assertEquals("lan1", text(first, R.id.friend_username));
		// 2500 coins show as "2.500 $", with a dot grouping the thousands.
		assertEquals("2.500 $", text(first, R.id.friend_money));
		assertEquals("busy", text(first, R.id.friend_status));
		assertEquals(R.drawable.online, icon(first));
		View second = adapter.getView(1, null, friends.friendList);
		assertEquals("minh1", text(second, R.id.friend_username));
		assertEquals(R.drawable.upline, icon(second));
	}

	/**
	 * Opens the add dialog from menu item 1, types the nick and confirms it.
	 */
	private void addFriend(FriendListActivity friends, String nick) {
		friends.onOptionsItemSelected(new RoboMenuItem(1));
		((EditText) dialog().findViewById(R.id.friend_add_friend_nick)).setText(nick);
		clickDialog(R.id.positiveButton);
	}

	private void waitForToast(String text) {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addsTheExactMatchOnlyOnceAndRefusesShortOrUnknownNicks() throws Exception {
		Account me = server.addAccount("hoa2", "pw", 10);
		Account lan = server.addAccount("lan2", "pw", 20);
		// lan22 also exists, so the search for lan2 must pick the exact name.
		server.addAccount("lan22", "pw", 20);
		FriendListActivity friends = openFriends("hoa2");
		addFriend(friends, "lan2");
		waitFor("the new friend", () -> friends.getListAdapter().getCount() == 1);
		assertEquals("lan2", ((Profile) friends.getListAdapter().getItem(0)).name);
		// The first int of command 32 is the added friend's id.
		assertEquals(lan.id, me.client.lastReceived(32).input().readInt());

		addFriend(friends, "lan2");
		waitForToast(friends.getString(R.string.friend_add_friend_result_friend_exist));
		// The second add of lan2 leaves exactly one lan2 in the friend list.
		assertEquals(Arrays.asList(lan), me.friends);

		// "lan" is refused on the client, so the count of command 36 frames must stay the same.
		int searches = count(me.client, 36);
		addFriend(friends, "lan");
		assertEquals(friends.getString(R.string.friend_add_friend_nick_invalid), ShadowToast.getTextOfLatestToast());
		assertEquals(searches, count(me.client, 36));

		addFriend(friends, "nobody");
		// An unknown nick gets the failure text formatted with that nick.
		waitForToast(friends.getString(R.string.friend_seach_friend_fail, "nobody"));
	}

	/**
	 * Counts the frames in client.received that carry the given command.
	 */
	private static int count(Client client, int command) {
		int count = 0;
		for (Client.Frame frame : client.received) {
			count += frame.command == command ? 1 : 0;
		}
		return count;
	}

	@Test
	public void deletesAFriendFromTheLongPressMenu() {
		Account me = server.addAccount("hoa3", "pw", 10);
		me.friends.add(server.addAccount("lan3", "pw", 20));
		me.friends.add(server.addAccount("minh3", "pw", 20));
		FriendListActivity friends = openFriends("hoa3");
		// A long press on row 0 opens a menu dialog, and its item 1 removes lan3, leaving minh3.
		friends.friendList.getOnItemLongClickListener().onItemLongClick(friends.friendList, null, 0, 0);
		((ListView) dialog().findViewById(R.id.message_list)).performItemClick(null, 1, 0);
		waitFor("the list without lan3", () -> friends.getListAdapter().getCount() == 1);
		assertEquals("minh3", ((Profile) friends.getListAdapter().getItem(0)).name);
		assertEquals(friends.getString(R.string.friend_delete_friend_ok), ShadowToast.getTextOfLatestToast());
	}
}

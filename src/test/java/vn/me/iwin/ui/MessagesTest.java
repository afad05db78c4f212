/*
 * Follows two unread messages through the dashboard badge, the friend-list badge and the inbox.
 * The messages arrive as command 5 from two seated clients, one a friend and one not. The inbox
 * lists the newest first. Opening a message marks it read, and a reply goes back to the sender as
 * command 5. The add-friend button and menu try to add senders, and deleting every message hides
 * the friend's badge.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.standin.Account;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;

public class MessagesTest extends StandInJobs {
	/**
	 * Gives the resource id the row's unread icon was created from, so email_new and email_old can
	 * be told apart.
	 */
	private static int icon(View row) {
		ImageView icon = (ImageView) row.findViewById(R.id.inbox_message_intem_unread_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static TextView friendBadge(FriendListActivity friends) {
		View row = friends.getListAdapter().getView(0, null, friends.friendList);
		return (TextView) row.findViewById(R.id.friend_unread_message);
	}

	private void waitForToast(MessagesActivity inbox, int text) {
		waitFor("a toast", () -> inbox.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void inboxListsRepliesAddsAndDeletesWithTheBadgesFollowing() throws Exception {
		Account me = server.addAccount("hoa5", "pw", 10);
		Account lan = server.addAccount("lan5", "pw", 20);
		Account minh = server.addAccount("minh5", "pw", 20);
		me.friends.add(minh);
		Client lanSeat = server.seat("lan5");
		Client minhSeat = server.seat("minh5");
		DashBoardActivity dashboard = logIn("hoa5", "pw");
		TextView badge = (TextView) dashboard.findViewById(R.id.dash_board_unread_message);
		lanSeat.command(5, new Out().i(me.id).u("from lan"));
		waitFor("the dashboard badge 1", () -> badge.isShown() && "1".equals(badge.getText().toString()));
		// Waits for the clock to move on, so the two messages get different times and a fixed
		// order.
		long first = System.currentTimeMillis();
		waitFor("a later time", () -> System.currentTimeMillis() > first);
		minhSeat.command(5, new Out().i(me.id).u("from minh"));
		waitFor("the dashboard badge 2", () -> "2".equals(badge.getText().toString()));

		dashboard.onFriendsClicked(null);
		FriendListActivity friends = next(dashboard, FriendListActivity.class);
		waitFor("the friend list", () -> friends.getListAdapter() != null && friends.getListAdapter().getCount() == 1);
		// Only minh5 is a friend, so the friend list has one row with badge 1.
		assertEquals("1", friendBadge(friends).getText().toString());
		assertEquals(View.VISIBLE, friendBadge(friends).getVisibility());

		dashboard.onMessagesClicked(null);
		MessagesActivity inbox = next(dashboard, MessagesActivity.class);
		ListView list = inbox.getListView();
		assertEquals(2, inbox.adapter.getCount());
		// Newest first: minh5's message is item 0 and lan5's is item 1.
		assertEquals("from minh", ((SaveSlot) inbox.adapter.getItem(0)).description);
		assertEquals(R.drawable.email_new, icon(list.getChildAt(1)));
		// Resuming the dashboard after the inbox has opened hides its badge.
		new Instrumentation().callActivityOnResume(dashboard);
		assertEquals(View.GONE, badge.getVisibility());

		// the older message, from lan5, who is not a friend yet
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(R.drawable.email_old, icon(list.getChildAt(1)));
		assertEquals("lan5: from lan",
				((TextView) dialog().findViewById(R.id.message_reply_receive_content)).getText().toString());
		((EditText) dialog().findViewById(R.id.message_reply_send_content)).setText("ok");
		clickDialog(R.id.positiveButton);
		waitFor("the reply at lan5", () -> lanSeat.last(5) != null);
		DataInputStream in = lanSeat.last(5).input();
		assertEquals(me.id, in.readInt());
		in.readUTF();
		assertEquals("ok", in.readUTF());

		// Row 0 is minh5's message, and minh5 is already a friend, so the button gives the
		// already-exists toast.
		list.getChildAt(0).findViewById(R.id.inbox_message_item_btn_add_friend).performClick();
		waitForToast(inbox, R.string.friend_add_friend_result_friend_exist);
		// The menu item adds lan5, the sender of the message opened above.
		inbox.onOptionsItemSelected(new RoboMenuItem(R.string.message_menu_make_friend));
		waitForToast(inbox, R.string.friend_add_friend_result_successed);
		assertTrue(me.friends.contains(lan));

		// Delete removes lan5's message and keeps minh5's. Delete-all then empties the inbox and
		// hides minh5's badge.
		inbox.onOptionsItemSelected(new RoboMenuItem(R.string.message_menu_delete));
		assertEquals(1, inbox.adapter.getCount());
		assertEquals("from minh", ((SaveSlot) inbox.adapter.getItem(0)).description);
		inbox.onOptionsItemSelected(new RoboMenuItem(R.string.message_menu_delete_all));
		assertEquals(0, inbox.adapter.getCount());
		assertEquals(View.GONE, friendBadge(friends).getVisibility());
	}
}

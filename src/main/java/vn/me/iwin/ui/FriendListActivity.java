/*
 * Friend list screen. onCreate registers server events with FriendListHandler, starts an
 * ImageLoader for avatars and requests the list with GameClient.sendEmptyTwo. showFriends installs
 * the adapter and queues one avatar load per friend, and onPairChanged passes its two ints to the
 * handler as message 38. A row click opens chat when the screen was launched without an action;
 * with any other action it sends the friend's id and finishes. Clicks and scrolling read the
 * friends field, which showFriends itself never assigns.
 */
package vn.me.iwin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Repository;
import vn.me.iwin.model.Profile;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net.ImageCallback;
import vn.me.iwin.net.ImageLoader;
import vn.me.iwin.policy.IWinListActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;

public class FriendListActivity extends IWinListActivity implements AbsListView.OnScrollListener, ImageCallback {
	ListView friendList;
	TextView emptyView;
	Profile selectedFriend;
	ArrayList<Profile> friends;
	FriendAdapter friendAdapter;
	ImageLoader friendService;
	String launchAction = "default";
	String label, nick;
	boolean paused = false;

	// hien thi danh sach ban be va nap hinh dai dien
	static void showFriends(FriendListActivity activity, ArrayList list, int page) {
		if (list == null || list.size() == 0) {
			activity.emptyView.setText(R.string.common_empty);
		}
		if (activity.friendAdapter == null || page == 0) {
			activity.friendAdapter = new FriendAdapter(activity, list);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				// Each friend's avatar is queued as task kind 4, and processQueue runs once after
				// all are queued.
				activity.friendService.enqueueTask(4, ((Profile) list.get(i)).avatarId);
			}
			activity.setListAdapter(activity.friendAdapter);
			activity.friendService.processQueue();
		}
	}

	// gui yeu cau ket ban neu nick hop le
	static void addFriend(FriendListActivity activity, String nick) {
		// The nick is stored before checking; it must be non-empty and at least 4 characters, so
		// "abc" shows a toast while "abcd" is sent.
		activity.nick = nick;
		if (!TextUtils.isEmpty(activity.nick) && activity.nick.length() >= 4) {
			GameClient.sendUtfString(activity.nick);
		} else {
			Toast.makeText(activity.getBaseContext(), R.string.friend_add_friend_nick_invalid, Toast.LENGTH_SHORT).show();
		}
	}

	// ham mo man hinh chat
	final void openChat() {
		// selectedFriend must already be set; the chat opens with request code 100.
		Intent intent = new Intent(this, ChatFriendsActivity.class);
		// The friend's id goes as "extra_id", which the chat screen reads as friendId.
		intent.putExtra("extra_id", selectedFriend.id);
		intent.putExtra("extra_name", selectedFriend.name);
		startActivityForResult(intent, 100);
	}

	@Override
	public final void onPairChanged(int rank, int total) {
		// Message what is 38, with rank in arg1 and total in arg2.
		handler.sendMessage(handler.obtainMessage(38, rank, total));
	}
	
	/**
	 * Field initializers run during construction, so both listeners exist before onCreate uses
	 * them.
	 */
	private AdapterView.OnItemLongClickListener longClickListener = new FriendLongClickListener(this);
	private Handler handler = new FriendListHandler(this);

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.friend_list);
		friendList = (ListView) findViewById(android.R.id.list);
		emptyView = (TextView) findViewById(android.R.id.empty);
		// launchAction stays "default" when the intent has no action or an empty one.
		String action = getIntent().getAction();
		if (!TextUtils.isEmpty(action)) {
			launchAction = action;
		}
		// bat su kien
		startListening(new int[] { 29, 36, 32, 33, 5 }, handler);
		// khoi tao dich vu hinh
		friendService = new ImageLoader(this, this);
		// Started before the list request so avatars queued by showFriends can be processed.
		friendService.start();
		// yeu cau danh sach ban be
		GameClient.sendEmptyTwo();
		// lang nghe su kien long click
		friendList.setOnItemLongClickListener(longClickListener);
		friendList.setOnScrollListener(this);
		showMessageId(R.string.friend_list_title);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids return null.
		Dialog dialog = null;
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		switch (id) {
		case 1:
			builder.setTitle(R.string.friend_list_title);
			// The item order is chat then delete; FriendItemClickListener receives the clicked
			// index.
			builder.setItems(new String[] { getResources().getString(R.string.friend_list_chat),
					getResources().getString(R.string.friend_list_delete_friend) }, new FriendItemClickListener(this));
			dialog = builder.create();
			break;
		case 2:
			View employmentsView = LayoutInflater.from(this).inflate(R.layout.input_add_friend, null);
			EditText input = (EditText) employmentsView.findViewById(R.id.friend_add_friend_nick);
			// The same input goes to the editor listener and the OK button, so either can submit
			// the nick.
			input.setOnEditorActionListener(new FriendSearchEditorListener(this, input));
			// mo dang nhap nick ban
			builder.setCustomView(employmentsView);
			builder.setPositiveButton(R.string.dialog_ok, new FriendSearchDialogListener(this, input));
			builder.setNegativeButton(R.string.dialog_cancel, null);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem add = menu.add(0, 1, 0, R.string.friend_list_add_friend);
		add.setIcon(R.drawable.add);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending avatar tasks once the screen is destroyed.
		friendService.clearQueue();
	}

	// xu ly khi chon mot ban trong danh sach
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// In picker mode the chosen id is sent and the screen closes even when no list has
		// arrived.
		if (launchAction.equals("default")) {
			selectedFriend = (Profile) friends.get(position);
			openChat();
		} else {
			if (friends != null) {
				selectedFriend = (Profile) friends.get(position);
				GameClient.sendIntPacket(selectedFriend.id);
			}
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			showDialog(2);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 2:
			final EditText nick = (EditText) dialog.findViewById(R.id.friend_add_friend_nick);
			// Managed dialogs are reused, so the previous nick is cleared each time the dialog
			// reopens.
			nick.setText("");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// cap nhat counter cho tin nhan
		if (friendAdapter != null && friendAdapter.getCount() > 0) {
			// Only visible rows are updated; child index is i minus the first position, so with
			// first 10 and i 12 the child is 2.
			int firstVisiblePos = friendList.getFirstVisiblePosition();
			int lastVisiblePos = friendList.getLastVisiblePosition();
			for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
				Profile friend = (Profile) friendAdapter.getItem(i);
				PlayerInfoHolder holder = (PlayerInfoHolder) friendList.getChildAt(i - firstVisiblePos).getTag();
				// Repository.activateItems gives the count for this friend; the badge is hidden
				// when it is zero.
				int unreadCount = Repository.activateItems(friend.name);
				holder.statusView.setText(String.valueOf(unreadCount));
				if (unreadCount > 0) {
					holder.statusView.setVisibility(View.VISIBLE);
				} else {
					holder.statusView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// When scrolling stops, avatars for visible rows are queued backwards from the last
			// one: last 15 with 6 children queues positions 15 down to 10.
			int lastVisiblePos = view.getLastVisiblePosition();
			int numVisible = view.getChildCount();
			for (int i = 0; i < numVisible; i++) {
				Profile friend = (Profile) friends.get(lastVisiblePos - i);
				friendService.enqueueTask(4, friend.avatarId);
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onResume, which sets paused back to false.
		paused = true;
	}
}

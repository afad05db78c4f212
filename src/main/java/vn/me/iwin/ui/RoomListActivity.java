/*
 * Lists the rooms of one game and routes the player from a room to a table list, or straight to a
 * game board. The room list is requested with GameClient.sendEmptySix on each resume and from the
 * menu. Replies arrive through the handler registered in onCreate. The static methods take the
 * activity as an argument, so they can be called from outside the instance to rebuild rows, show
 * an invitation or open the board chosen by Session.mode. The fields started, visible, autoJoin
 * and dialogStep carry state between the lifecycle callbacks, the menu and those methods.
 */
package vn.me.iwin.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.ConfigPacket;
import vn.me.iwin.model.InfoPacket;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinListActivity;
import vn.me.iwin.ui.games.BaiCaoBoardActivity;
import vn.me.iwin.ui.games.CaroBoardActivity;
import vn.me.iwin.ui.games.CoTuongBoardActivity;
import vn.me.iwin.ui.games.CoVuaBoardActivity;
import vn.me.iwin.ui.games.PhomBoardActivity;
import vn.me.iwin.ui.games.TetrisBoardActivity;
import vn.me.iwin.ui.games.TienLenBoardActivity;
import vn.me.iwin.ui.games.XiDachBoardActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.PullToRefreshView;
import vn.me.iwin.util.AppConstants;
import vn.me.iwin.util.AppUtils;

public class RoomListActivity extends IWinListActivity {
	ListView roomListView;
	RoomAdapter roomAdapter;
	PullToRefreshView pullRefreshView;

	/**
	 * Game id read from the launching intent and forwarded to each board activity.
	 */
	byte gameId;

	/**
	 * User shown by dialog 1; it must be set before showDialog(1) because onCreateDialog reads it
	 * without a null check.
	 */
	UserDetails currentUser;
	private ImageView avatarView;

	/**
	 * Room chosen for openBoard; these three values are copied into the board intent's extras.
	 */
	byte roomId;
	byte roomLevel;
	String roomName;

	boolean loading = false;

	/**
	 * started is true between onResume and onStop, while visible covers only onResume to onPause.
	 */
	boolean started = false;
	boolean visible = false;
	/**
	 * Message id 1000 on this handler is removed on resume, on stop and on manual refresh, so a
	 * queued message with that id does not run after those points.
	 */
	Handler refreshHandler = new RoomListHandler(this);
	/**
	 * Set by the auto-join menu item and cleared in openAutoJoinedBoard.
	 */
	boolean autoJoin = false;
	/**
	 * 1 when no invitation dialog is open from showInvite, 2 while one is; resetDialogStep returns
	 * it to 1.
	 */
	int dialogStep = 1;

	// numbers the rooms and inserts a header entry before each new level
	static void showRooms(RoomListActivity activity, ArrayList list) {
		if (list != null && list.size() != 0) {
			CharSequence roomLabel = activity.getText(R.string.room_list_room);
			String[] levelNames = activity.getResources().getStringArray(
					R.array.room_levels);
			// The list is changed in place. Example with levels [0, 0, 1]: the rooms get labels 1,
			// 2 and 3, and the list becomes [header 0, room 1, room 2, header 1, room 3]; the
			// counter numbers only rooms.
			int number = 1;
			byte lastLevel = -1;
			for (int index = 0; index < list.size(); index++) {
				ConfigPacket room = (ConfigPacket) list.get(index);
				room.configName = roomLabel + " " + number;
				number++;
				// A header is added only when the level rises above the last one, so the list must
				// be sorted by level to get one header per level; configMode must also be a valid
				// index into room_levels.
				if (lastLevel < room.configMode) {
					ConfigPacket header = new ConfigPacket();
					// Kind -1 marks the row as a header.
					header.configKind = -1;
					header.configName = levelNames[room.configMode];
					lastLevel = room.configMode;
					// Inserting shifts the current room to index+1, so index moves onto it and the
					// loop's own increment then steps past it.
					list.add(index, header);
					index++;
				}
			}
			// The first list creates and attaches the adapter; later lists replace its rows and
			// redraw the visible ones.
			if (activity.roomAdapter == null) {
				activity.roomAdapter = new RoomAdapter(activity, list);
				activity.setListAdapter(activity.roomAdapter);
				return;
			}
			activity.roomAdapter.setRooms(list);
			activity.roomListView.invalidateViews();
			return;
		}
		// A null or empty list is reported as a failed load.
		new CustomDialogBuilder(activity)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.room_list_get_room_list_fail)
				.setPositiveButton(R.string.dialog_ok,
						new RoomListCloseListener(activity)).create().show();
	}

	static void showInvite(RoomListActivity activity, InfoPacket invitation) {
		// An invitation is dropped when all invites are rejected or one is already on screen, so
		// this method shows at most one at a time.
		if (!AppConstants.rejectAllInvites && activity.dialogStep == 1) {
			new CustomDialogBuilder(activity)
					.setMessage(invitation.message)
					.setCancelable(false)
					.setPositiveButton(R.string.dialog_ok,
							new RoomSelectListener(activity, invitation))
					.setNegativeButton(R.string.dialog_cancel,
							new RoomListDialogListener(activity)).create().show();
			activity.dialogStep = 2;
		}
	}

	/**
	 * Only modes 1, 2, 3, 5, 7, 8, 9 and 11 have a board; any other mode leaves intent null and
	 * nothing starts.
	 */
	static void openBoard(RoomListActivity activity) {
		Intent intent = null;
		switch (Session.mode) {
		case 1:
			intent = new Intent(activity, CaroBoardActivity.class);
			break;
		case 2:
			intent = new Intent(activity, XiDachBoardActivity.class);
			break;
		case 3:
			intent = new Intent(activity, TienLenBoardActivity.class);
			break;
		case 5:
			intent = new Intent(activity, CoTuongBoardActivity.class);
			break;
		case 7:
			intent = new Intent(activity, PhomBoardActivity.class);
			break;
		case 8:
			intent = new Intent(activity, TetrisBoardActivity.class);
			break;
		case 9:
			intent = new Intent(activity, CoVuaBoardActivity.class);
			break;
		case 11:
			intent = new Intent(activity, BaiCaoBoardActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			intent.putExtra("extra_game_id", activity.gameId);
			intent.putExtra("extra_room_id", activity.roomId);
			intent.putExtra("extra_room_level", activity.roomLevel);
			intent.putExtra("extra_room_name", activity.roomName);
			// Every game board receives the same action string.
			intent.setAction("action_open_tien_len_activity");
			activity.startActivity(intent);
		}
	}

	/**
	 * Uses the same mode-to-board mapping as openBoard, but the room id comes from the Cart
	 * singleton's kind.
	 */
	static void openAutoJoinedBoard(RoomListActivity activity) {
		Intent intent = null;
		Cart table = Cart.getInstance();
		switch (Session.mode) {
		case 1:
			intent = new Intent(activity, CaroBoardActivity.class);
			break;
		case 2:
			intent = new Intent(activity, XiDachBoardActivity.class);
			break;
		case 3:
			intent = new Intent(activity, TienLenBoardActivity.class);
			break;
		case 5:
			intent = new Intent(activity, CoTuongBoardActivity.class);
			break;
		case 7:
			intent = new Intent(activity, PhomBoardActivity.class);
			break;
		case 8:
			intent = new Intent(activity, TetrisBoardActivity.class);
			break;
		case 9:
			intent = new Intent(activity, CoVuaBoardActivity.class);
			break;
		case 11:
			intent = new Intent(activity, BaiCaoBoardActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			intent.putExtra("extra_game_id", activity.gameId);
			intent.putExtra("extra_room_id", table.kind);
			// The level and name come from the adapter row of the joined room, when it is listed.
			ConfigPacket room = activity.roomAdapter == null ? null
					: activity.roomAdapter.findRoom(table.kind);
			if (room != null) {
				intent.putExtra("extra_room_level", room.configMode);
				intent.putExtra("extra_room_name", room.configName);
			}
			intent.setAction("action_open_tien_len_activity");
			activity.startActivity(intent);
		}
		// Cleared even when no board matched the mode.
		activity.autoJoin = false;
	}

	static void resetDialogStep(RoomListActivity activity) {
		activity.dialogStep = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			gameId = extra.getByte("extra_game_id");
		} else {
			finish();
		}

		LayoutInflater flater = LayoutInflater.from(this);
		// The room list layout is wrapped in a pull-to-refresh view, whose refresh callback is set
		// near the end of onCreate.
		pullRefreshView = (PullToRefreshView) flater.inflate(
				R.layout.pull_to_refresh_layout, null);
		LinearLayout roomListContentView = (LinearLayout) flater.inflate(
				R.layout.room_list, null);
		pullRefreshView.setContentView(roomListContentView);
		setContentView(pullRefreshView);
		String title;
		// The title follows Session.mode, not gameId.
		switch (Session.mode) {
		case 1:
			title = getString(R.string.room_list_ca_ro_room);
			break;
		case 11:
			title = getString(R.string.room_list_bai_cao_room);
			break;
		case 2:
			title = getString(R.string.room_list_xi_dach_room);
			break;
		case 3:
			title = getString(R.string.room_list_tien_len_room);
			break;
		case 5:
			title = getString(R.string.room_list_co_tuong_room);
			break;
		case 7:
			title = getString(R.string.room_list_phom_room);
			break;
		case 8:
			title = getString(R.string.room_list_xep_gach_room);
			break;
		case 9:
			title = getString(R.string.room_list_co_vua_room);
			break;
		default:
			title = "";
		}
		showMessage(title);
		roomListView = getListView();
		roomListView.setDivider(null);
		// Registers refreshHandler for message ids 6, 34, 74, 10 and 8.
		startListening(new int[] { 6, 34, 74, 10, 8 }, refreshHandler);

		pullRefreshView.setRefreshCallback(new RoomRefreshTask(this));
		showLoading();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 2:
			// Not cancelable, so it closes only through one of its two buttons.
			dialog = new CustomDialogBuilder(this)
					.setMessage(R.string.reject_all_invite)
					.setCancelable(false)
					.setPositiveButton(R.string.dialog_ok,
							new RoomListFlagListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new RoomListRetryListener(this)).create();
			break;
		// The handler removes this dialog before each showing, so the texts are built for the
		// user shown. The avatar is loaded in onPrepareDialog.
		case 1:
			LayoutInflater factory = LayoutInflater.from(this);
			View detailsView = factory.inflate(
					R.layout.user_details_dialog_layout, null);
			avatarView = (ImageView) detailsView.findViewById(R.id.user_details_dialog_avatar);
			TextView usernameView = (TextView) detailsView
					.findViewById(R.id.user_details_dialog_username);
			// Reads currentUser directly, so it must be non-null here.
			usernameView.setText(currentUser.username);
			TextView moneyView = (TextView) detailsView
					.findViewById(R.id.user_details_dialog_money);
			moneyView.setText(AppUtils.formatNumber(currentUser.money));
			TextView levelView = (TextView) detailsView
					.findViewById(R.id.user_details_dialog_level);
			levelView.setText(AppUtils.formatPercent(currentUser.level));
			TextView winView = (TextView) detailsView
					.findViewById(R.id.user_details_dialog_win);
			winView.setText(currentUser.wins + "");
			TextView loseView = (TextView) detailsView
					.findViewById(R.id.user_details_dialog_lose);
			loseView.setText(currentUser.losses + "");
			TextView givenUpView = (TextView) detailsView
					.findViewById(R.id.user_details_dialog_give_up);
			givenUpView.setText(currentUser.giveUps + "");
			dialog = (new CustomDialogBuilder(this))
					.setTitle(R.string.user_details_dialog_title)
					.setCustomView(detailsView)
					.setPositiveButton(R.string.dialog_ok,
							(DialogInterface.OnClickListener) null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item uses its string resource id as both item id and title, and
		// onOptionsItemSelected switches on that id; the order argument places the items 0 to 6.
		menu.add(0, R.string.room_list_menu_auto_join_table, 0,
				R.string.room_list_menu_auto_join_table);
		menu.add(0, R.string.room_list_menu_refresh_list, 1,
				R.string.room_list_menu_refresh_list);
		menu.add(0, R.string.room_list_menu_view_achievement, 2,
				R.string.room_list_menu_view_achievement);
		menu.add(0, R.string.room_list_menu_top_strongest_players, 3,
				R.string.room_list_menu_top_strongest_players);
		menu.add(0, R.string.room_list_menu_top_richest_players, 4,
				R.string.room_list_menu_top_richest_players);
		menu.add(0, R.string.room_list_menu_friends_list, 5,
				R.string.room_list_menu_friends_list);
		menu.add(0, R.string.room_list_menu_transfer_win, 6,
				R.string.room_list_menu_transfer_win);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// get item data

		ConfigPacket item = (ConfigPacket) roomAdapter.getItem(position);
		// The position indexes the adapter's rows, which include the level headers.
		byte id_ = item.configKind;
		byte level = item.configMode;
		String name = item.configName;

		// show table list activity to choose a table
		Intent intent = new Intent(this, BoardListActivity.class);
		intent.putExtra("extra_room_id", id_);
		intent.putExtra("extra_room_level", level);
		intent.putExtra("extra_room_name", name);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.room_list_menu_view_achievement:
			showLoading();
			GameClient.sendIntNoFlush(Session.player.id);
			break;
		case R.string.room_list_menu_refresh_list:
			// Drops any queued message 1000 before asking for a fresh list.
			refreshHandler.removeMessages(1000);
			GameClient.sendEmptySix();
			break;
		case R.string.room_list_menu_auto_join_table:
			// The flag stays set until openAutoJoinedBoard clears it.
			autoJoin = true;
			GameClient.sendEmptyTwentyEight();
			break;
		case R.string.room_list_menu_top_strongest_players: {
			Intent strongestIntent = new Intent(this, TopRateActivity.class);
			// Strongest players are ranked for the current game mode; richest players use id 0.
			strongestIntent.putExtra("extra_id", Session.mode);
			strongestIntent.putExtra("extra_name",
					getString(R.string.common_strongest_players));
			startActivity(strongestIntent);
			break;
		}
		case R.string.room_list_menu_top_richest_players: {
			Intent richestIntent = new Intent(this, TopRateActivity.class);
			richestIntent.putExtra("extra_id", 0);
			richestIntent.putExtra("extra_name",
					getString(R.string.common_richest_players));
			startActivity(richestIntent);
			break;
		}
		case R.string.room_list_menu_friends_list: {
			Intent friendList = new Intent(this, FriendListActivity.class);
			// Started for a result with request code 100.
			startActivityForResult(friendList, 100);
			break;
		}
		case R.string.room_list_menu_transfer_win: {
			Intent transfer = new Intent(this, TransferWinActivity.class);
			startActivity(transfer);
			break;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items also fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		visible = false;
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 1:
			// This runs on every showing, unlike onCreateDialog, so the avatar is reloaded each
			// time; it is skipped while no user is set.
			if(currentUser != null) {
				AppUtils.loadImageInto(this, currentUser.avatarId, avatarView);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
		started = true;
		// Every resume drops any queued message 1000 and requests the list at once.
		refreshHandler.removeMessages(1000);
		GameClient.sendEmptySix();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears started and removes queued message 1000 while the screen is stopped.
		started = false;
		refreshHandler.removeMessages(1000);

	}
}

/*
 * Screen that shows the tables of one room in a grid inside a pull-to-refresh view. The room comes
 * from intent extras, and packets of types 7, 34, 10, 8 and 74 go to BoardListHandler. The static
 * showBoards and showInvitation update the grid and prompt for invitations. Tapping a table checks
 * its fullness, the player's coins and msgRead before a join request is sent. Menu items send
 * requests or open other screens, and managed dialogs cover user details, too few coins, password
 * entry and rejecting invites.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.ConfigPacket;
import vn.me.iwin.model.InfoPacket;
import vn.me.iwin.model.TableEntry;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.PullToRefreshView;
import vn.me.iwin.util.AppConstants;
import vn.me.iwin.util.AppUtils;

public class BoardListActivity extends IWinActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Built in onCreate from the intent extras; it stays null when the intent had no extras.
	 */
	ConfigPacket room;
	GridView boardGrid;
	PullToRefreshView refreshView;
	BoardListAdapter adapter;

	UserDetails user;
	TableEntry selectedBoard;
	private ImageView avatarView;
	/**
	 * Set to 1 when Session.mode is 2, 3, 7 or 11, otherwise 0. It sets the fullness limit in
	 * onItemClick and is passed to the adapter.
	 */
	int roomType = 0;
	boolean busy = false;

	/**
	 * True between onResume and onStop.
	 */
	boolean resumed = false;
	Handler handler = new BoardListHandler(this);

	/**
	 * The first call builds the adapter with room and roomType. Later calls only swap the items
	 * and redraw the grid, so the adapter keeps the room and roomType it was first given.
	 */
	static void showBoards(BoardListActivity activity, ArrayList list) {
		if (activity.adapter == null) {
			activity.adapter = new BoardListAdapter(activity, activity.room,
					activity.roomType, list);
			activity.boardGrid.setAdapter(activity.adapter);
		} else {
			activity.adapter.setItems(list);
			activity.boardGrid.invalidateViews();
		}
	}

	// shows one invitation at a time unless all invitations are rejected
	static void showInvitation(BoardListActivity activity, InfoPacket invitation) {
		if (!AppConstants.rejectAllInvites && activity.dialogState == 1) {
			new CustomDialogBuilder(activity).setMessage(invitation.message)
					.setCancelable(false)
					.setPositiveButton(R.string.dialog_ok,
							new BoardJoinListener(activity, invitation))
					.setNegativeButton(R.string.dialog_cancel,
							new BoardDialogListener(activity)).create().show();
			// Set after showing, so further invitations are dropped until resetDialogState puts
			// the value back to 1. The dialog cannot be cancelled, so one of its two buttons must
			// close it.
			activity.dialogState = 2;
		}
	}

	/**
	 * Frees the slot so the next invitation can be shown.
	 */
	static void resetDialogState(BoardListActivity activity) {
		activity.dialogState = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		refreshView = (PullToRefreshView) inflater.inflate(
				R.layout.pull_to_refresh_layout, null);
		LinearLayout contentView = (LinearLayout) inflater.inflate(
				R.layout.board_list, null);
		refreshView.setContentView(contentView);

		// findViewById searches the window's content, so the grid can only be found after
		// setContentView. The grid lives in contentView, which is nested inside refreshView.
		setContentView(refreshView);
		boardGrid = (GridView) findViewById(R.id.board_list);
		boardGrid.setOnItemClickListener(this);
		startListening(new int[] { 7, 34, 10, 8, 74 }, handler);

		Bundle extras = this.getIntent().getExtras();

		boolean extraCount = true;

		if (extras == null)
			extraCount = false;
		else {
			room = new ConfigPacket();
			this.room.configName = extras.getString("extra_room_name");
			// Bundle.getByte returns 0 for a missing key. configKind is then 0, and onResume skips
			// its request.
			this.room.configKind = extras.getByte("extra_room_id");
			this.room.configMode = extras.getByte("extra_room_level");
			// For example, Session.mode 7 gives roomType 1, while mode 5 gives 0.
			roomType = (Session.mode == 3 || Session.mode == 11
					|| Session.mode == 2 || Session.mode == 7) ? 1
					: 0;
			// A non-null room name is the only check that the extras describe a room.
			extraCount = room.configName != null;
		}

		// Without a room name the screen finishes, though the refresh callback below is still set.
		if (!extraCount)
			finish();
		else {
			showMessage(room.configName);
			showLoading();
		}
		refreshView.setRefreshCallback(new BoardRefreshTask(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each string resource id serves as both the item id and the title, and
		// onOptionsItemSelected switches on that id. The order argument keeps the items in the
		// listed sequence, 0 to 6.
		int currentId = R.string.board_list_menu_auto_join_table;
		int currentId1 = R.string.board_list_menu_refresh_list;
		int currentId2 = R.string.board_list_menu_view_achievement;
		int currentId3 = R.string.board_list_menu_top_strongest_players;
		int currentId4 = R.string.board_list_menu_top_richest_players;
		int currentId5 = R.string.board_list_menu_friends_list;
		int currentId6 = R.string.board_list_menu_transfer_win;
		menu.add(0, currentId, 0, currentId);
		menu.add(0, currentId1, 1, currentId1);
		menu.add(0, currentId2, 2, currentId2);
		menu.add(0, currentId3, 3, currentId3);
		menu.add(0, currentId4, 4, currentId4);
		menu.add(0, currentId5, 5, currentId5);
		menu.add(0, currentId6, 6, currentId6);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.string.board_list_menu_auto_join_table:
			GameClient.sendEmptyTwentyEight();
			break;
		case R.string.board_list_menu_refresh_list:
			// Sends the room's configKind, the same call onResume makes.
			GameClient.sendByteFlush(room.configKind);
			break;
		case R.string.board_list_menu_view_achievement:
			// Loading is shown, then the player's own id is sent.
			showLoading();
			GameClient.sendIntNoFlush(Session.player.id);
			break;
		case R.string.board_list_menu_top_strongest_players:
			Intent intent = new Intent(this, TopRateActivity.class);
			// The strongest list passes the current Session.mode as its id, while the richest list
			// passes 0.
			intent.putExtra("extra_id", Session.mode);
			intent.putExtra("extra_name",
					getString(R.string.common_strongest_players));
			startActivity(intent);
			break;
		case R.string.board_list_menu_top_richest_players:
			intent = new Intent(this, TopRateActivity.class);
			intent.putExtra("extra_id", 0);
			intent.putExtra("extra_name",
					getString(R.string.common_richest_players));
			startActivity(intent);
			break;
		case R.string.board_list_menu_friends_list:
			intent = new Intent(this, FriendListActivity.class);
			// Started for a result with request code 100.
			startActivityForResult(intent, 100);
			break;
		case R.string.board_list_menu_transfer_win:
			Intent transfer = new Intent(this, TransferWinActivity.class);
			startActivity(transfer);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int USER_DETAILS_DIALOG = 1;
	private static final int MANAGE_WIN_DIALOG = 2;
	private static final int PASSWORD_DIALOG = 3;
	private static final int INVITE_DIALOG = 4;

	/**
	 * 1 while an invitation may be shown, 2 once one has been shown; see showInvitation.
	 */
	int dialogState = 1;
	/**
	 * Set when the password dialog is built; onPrepareDialog empties it before each showing.
	 */
	EditText passwordInput;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		View view = null;
		switch (id) {
		case USER_DETAILS_DIALOG:
			// The user fields are read here, so user must be set first. The handler removes this
			// dialog before each showing, so the texts are the shown user's.
			view = LayoutInflater.from(this).inflate(
					R.layout.user_details_dialog_layout, null);
			// avatarView is kept so onPrepareDialog can load the avatar each time the dialog
			// appears.
			avatarView = (ImageView) view
					.findViewById(R.id.user_details_dialog_avatar);
			((TextView) view.findViewById(R.id.user_details_dialog_username))
					.setText(user.username);
			((TextView) view.findViewById(R.id.user_details_dialog_money))
					.setText(AppUtils.formatNumber(user.money));
			((TextView) view.findViewById(R.id.user_details_dialog_level))
					.setText(AppUtils.formatPercent(user.level));
			((TextView) view.findViewById(R.id.user_details_dialog_win))
					.setText(user.wins + "");
			((TextView) view.findViewById(R.id.user_details_dialog_lose))
					.setText(user.losses + "");
			((TextView) view.findViewById(R.id.user_details_dialog_give_up))
					.setText(user.giveUps + "");
			dialog = new CustomDialogBuilder(this).setTitle(
					R.string.user_details_dialog_title).setCustomView(view)
					.setPositiveButton(R.string.dialog_ok,
							(DialogInterface.OnClickListener) null).create();
			break;
		case MANAGE_WIN_DIALOG:
			// Confirm dialog whose OK goes to ChargeMoneyListener; Cancel has no listener.
			dialog = new CustomDialogBuilder(this).setMessage(
					R.string.board_list_manage_win_confirm).setPositiveButton(
					R.string.dialog_ok, new ChargeMoneyListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		case PASSWORD_DIALOG:
			view = LayoutInflater.from(this).inflate(R.layout.input_board_pass,
					null);
			// Kept in a field so its text can be reset in onPrepareDialog and read after this
			// method returns.
			passwordInput = (EditText) view.findViewById(R.id.board_ed_password);
			dialog = new CustomDialogBuilder(this).setCustomView(view)
					.setPositiveButton(R.string.dialog_ok,
							new BoardSendMessageListener(this)).setNegativeButton(
							R.string.dialog_cancel, null).create();
			break;
		case INVITE_DIALOG:
			// Cannot be cancelled: OK goes to SettingsFlagListener and Cancel goes to
			// BoardRetryListener.
			dialog = new CustomDialogBuilder(this).setMessage(
					R.string.reject_all_invite).setCancelable(false)
					.setPositiveButton(R.string.dialog_ok, new SettingsFlagListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new BoardRetryListener(this)).create();
			break;
		default:
			// Ids not handled here fall back to the base activity.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case USER_DETAILS_DIALOG:
			// Skipped when no user is set, which leaves the avatar view unchanged.
			if (user != null)
				AppUtils.loadImageInto(this, user.avatarId, avatarView);

			break;
		case PASSWORD_DIALOG:
			// The cached dialog keeps its view, so the previous entry is cleared.
			passwordInput.setText("");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// The tapped table is also stored in selectedBoard, so it outlives this call.
		TableEntry board = selectedBoard = (TableEntry) adapter
				.getItem(position);

		// The limit is 4 for roomType 1 and 2 for roomType 0. A table with msgFlag 3 is full in a
		// roomType 0 room but still open in a roomType 1 room.
		boolean boardFull = (roomType == 1 && board.msgFlag >= 4)
				|| (roomType == 0 && board.msgFlag >= 2);

		if (boardFull) {
			// msgFlag fills the string's format argument.
			String msg = this.getString(R.string.board_list_board_full,
					board.msgFlag);
			Toast.makeText(this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			// The checks run in order, coins first and then msgRead. A table with msgId 500 and a
			// player with 300 coins opens the coin dialog even when msgRead is set.
			if (board.msgId > Session.player.getCoins())
				showDialog(MANAGE_WIN_DIALOG);
			else if (board.msgRead)
				showDialog(PASSWORD_DIALOG);
			else {
				showLoading();
				// An open table gets a join request with the room's configKind, the table's
				// msgKind and an empty third argument, while loading shows.
				GameClient.sendByteString(room.configKind, board.msgKind, "");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.resumed = false;
		// Queued message 1000 is removed, so it is not handled while the screen is stopped.
		handler.removeMessages(1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.resumed = true;

		// Any queued 1000 is cleared and -404 is posted after 300 ms. The guard skips the list
		// request when room is null or its configKind is 0 or less, including negative byte
		// values.
		handler.removeMessages(1000);
		handler.sendEmptyMessageDelayed(-404, 300);
		if (room != null && room.configKind > 0)
			GameClient.sendByteFlush(room.configKind);

	}
}

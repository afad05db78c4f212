/*
 * Drives the room list screen end to end against StandInServer. openRooms logs in and walks the
 * dashboard, the game grid and the room list. seatAt puts a second account at a table through its
 * own client, and board takes the board intent that the list starts. The tests check the level
 * headers and rooms, the refresh request, the dialog an empty reply brings, quick join, and
 * accepting or declining an invitation. Each check reads the frames the app sent from the server's
 * record of that account's client.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import vn.me.iwin.R;
import vn.me.iwin.model.ConfigPacket;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.standin.Account;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;
import vn.me.iwin.ui.games.CaroBoardActivity;

public class RoomListTest extends StandInJobs {
	/** From the start to the room list of the game of this mode, its rooms shown. */
	private RoomListActivity openRooms(String name, int mode) {
		// The password "pw" matches what every test here gives addAccount.
		DashBoardActivity dashboard = logIn(name, "pw");
		dashboard.onGamesClicked(null);
		GameListActivity games = next(dashboard, GameListActivity.class);
		int game = 0;
		// Scans grid positions from 0 until the game type equals mode; mode 1 is the game whose
		// board, CaroBoardActivity, the tests expect.
		while (games.gameAdapter.getGameType(game) != mode) {
			game++;
		}
		((GridView) games.findViewById(R.id.gridview)).performItemClick(null, game, 0);
		// next() asserts that a started intent exists, so the click's asynchronous start has to be
		// waited for first.
		waitFor("the room list", () -> shadowOf(games).peekNextStartedActivity() != null);
		RoomListActivity rooms = next(games, RoomListActivity.class);
		// The adapter stays null until the room list reply has been handled on the main looper.
		waitFor("the rooms", () -> rooms.getListAdapter() != null);
		return rooms;
	}

	/** A stand-in seat of a new account, sitting at this table of the Caro rooms. */
	private Client seatAt(String name, int room, int table) {
		server.addAccount(name, "pw", 5000);
		Client seat = server.seat(name);
		// Frame 8 carries a room byte, a table byte and a text, here empty, in the same layout
		// anAcceptedInvitation reads back from the app's own join.
		seat.command(61, new Out().b(1));
		seat.command(8, new Out().b(room).b(table).u(""));
		return seat;
	}

	private Intent board(RoomListActivity rooms) {
		waitFor("the board", () -> shadowOf(rooms).peekNextStartedActivity() != null);
		// Unlike the peek above, getNextStartedActivity removes the intent; the board itself is
		// never built, and callers only read its extras.
		Intent board = shadowOf(rooms).getNextStartedActivity();
		assertEquals(CaroBoardActivity.class.getName(), board.getComponent().getClassName());
		return board;
	}

	@Test
	public void roomsShowUnderLevelHeadersRefreshAndAnEmptyListClosesTheScreen() {
		server.addAccount("an", "pw", 500);
		RoomListActivity rooms = openRooms("an", 1);
		ListAdapter list = rooms.getListAdapter();
		String[] levels = rooms.getResources().getStringArray(R.array.room_levels);
		// Three levels with one room each give six rows, with a header before each room.
		assertEquals(6, list.getCount());
		for (int level = 0; level < 3; level++) {
			ConfigPacket header = (ConfigPacket) list.getItem(2 * level);
			ConfigPacket room = (ConfigPacket) list.getItem(2 * level + 1);
			// Headers carry kind -1 and the level's name; the room at level index 1, for example,
			// has kind 2 and is named with the room string plus " 2".
			assertEquals(-1, header.configKind);
			assertEquals(levels[level], header.configName);
			assertEquals(level + 1, room.configKind);
			assertEquals(rooms.getString(R.string.room_list_room) + " " + (level + 1), room.configName);
		}

		Client client = server.account("an").client;
		// Counting command 6 frames before and after proves that the refresh menu sends exactly
		// one new request.
		int asked = count(client, 6);
		rooms.onOptionsItemSelected(new RoboMenuItem(R.string.room_list_menu_refresh_list));
		waitFor("a new list", () -> count(client, 6) == asked + 1);

		GameClient.sendByteSingle(4); // a game the stand-in has no rooms for
		rooms.onOptionsItemSelected(new RoboMenuItem(R.string.room_list_menu_refresh_list));
		// The wait checks both that a dialog is showing and its text, so it ends on the failure
		// dialog itself.
		waitFor("the failure dialog", () -> dialog().isShowing()
				&& rooms.getString(R.string.room_list_get_room_list_fail).equals(message()));
		clickDialog(R.id.positiveButton);
		// Pressing OK on the failure dialog finishes the room list.
		assertTrue(rooms.isFinishing());
	}

	private static int count(Client client, int command) {
		int count = 0;
		for (Client.Frame frame : client.received) {
			// The count stays 0 when no frame has this command.
			count += frame.command == command ? 1 : 0;
		}
		return count;
	}

	@Test
	public void quickJoinOpensTheBoardOfTheStandInsFreeTable() {
		server.addAccount("an", "pw", 5000);
		seatAt("binh", 2, 3);
		RoomListActivity rooms = openRooms("an", 1);
		rooms.onOptionsItemSelected(new RoboMenuItem(R.string.room_list_menu_auto_join_table));
		Intent board = board(rooms);
		// lastReceived can return null, as the declined test shows; dereferencing it here fails
		// the test if quick join sent no frame 28.
		assertEquals(28, server.account("an").client.lastReceived(28).command);
		// Room 2 sits at level index 1, so the level extra is 1 while the id is 2; in the
		// invitation test, room 3 gives level 2.
		assertEquals(2, board.getByteExtra("extra_room_id", (byte) 0));
		assertEquals(1, board.getByteExtra("extra_room_level", (byte) 0));
		assertEquals(rooms.getString(R.string.room_list_room) + " 2", board.getStringExtra("extra_room_name"));
	}

	@Test
	public void anAcceptedInvitationJoinsThatTableWithItsPassword() throws Exception {
		Account an = server.addAccount("an", "pw", 5000);
		Client binh = seatAt("binh", 3, 2);
		// Frame 18 with room, table and "secret" puts a password on that table; an accepted
		// invitation must send the same password back.
		binh.command(18, new Out().b(3).b(2).u("secret"));
		RoomListActivity rooms = openRooms("an", 1);
		// Frame 74 carrying the account id of an makes the app show the invitation.
		binh.command(74, new Out().i(an.id));
		waitFor("the invitation", () -> dialog().isShowing() && message().startsWith("binh invites you"));
		clickDialog(R.id.positiveButton);
		Intent board = board(rooms);
		// The join frame 8 that the app sent holds room 3, table 2 and the password, in that
		// order.
		java.io.DataInputStream join = an.client.lastReceived(8).input();
		assertEquals(3, join.readByte());
		assertEquals(2, join.readByte());
		assertEquals("secret", join.readUTF());
		assertEquals(3, board.getByteExtra("extra_room_id", (byte) 0));
		assertEquals(2, board.getByteExtra("extra_room_level", (byte) 0));
	}

	@Test
	public void aDeclinedInvitationAsksWhetherToRejectAllLaterOnes() {
		Account an = server.addAccount("an", "pw", 5000);
		Client binh = seatAt("binh", 2, 1);
		RoomListActivity rooms = openRooms("an", 1);
		// The first pass declines and then refuses to reject later invitations; the second pass
		// declines again and agrees, so the third invitation must show nothing.
		for (int answer : new int[] { R.id.negativeButton, R.id.positiveButton }) {
			binh.command(74, new Out().i(an.id));
			waitFor("the invitation", () -> dialog().isShowing() && message().startsWith("binh invites you"));
			clickDialog(R.id.negativeButton);
			assertEquals(rooms.getString(R.string.reject_all_invite), message());
			clickDialog(answer);
		}
		int shown = ShadowDialog.getShownDialogs().size();
		binh.command(74, new Out().i(an.id));
		// The refresh round trip gives the third invitation time to be handled; the wait ends when
		// the first row is a new object from the fresh list.
		Object header = rooms.getListAdapter().getItem(0);
		rooms.onOptionsItemSelected(new RoboMenuItem(R.string.room_list_menu_refresh_list));
		waitFor("a round trip", () -> rooms.getListAdapter().getItem(0) != header);
		// No dialog was added after the third invitation, and the app never sent a join.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertNull(an.client.lastReceived(8));
	}

	private static String message() {
		// dialog() fails the test when no dialog has been shown.
		return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
	}
}

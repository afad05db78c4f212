/*
 * Goes from a password-protected table to the waiting room. Three accounts are seated through
 * their own clients, and the account an then joins the table of binh and opens the invite popup.
 * The waiting list must hold only the player who sits at no table. Tapping that player sends an
 * invitation that reaches them with the table and its password.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.DataInputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vn.me.iwin.R;
import vn.me.iwin.model.Profile;
import vn.me.iwin.standin.Account;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;
import vn.me.iwin.ui.games.CaroBoardActivity;

public class WaitingRoomTest extends StandInJobs {
	@Test
	public void theWaitingPlayersAreListedAndTheTappedOneIsInvited() throws Exception {
		server.addAccount("an", "pw", 5000);
		for (String name : new String[] { "binh", "chi", "dung" }) {
			server.addAccount(name, "pw", 700);
			// Each seated client sends frame 61 with byte 1 before any table frames.
			server.seat(name).command(61, new Out().b(1));
		}
		Account chi = server.account("chi");
		Client waiting = chi.client;
		// binh joins room 1, table 3 and then puts "secret" on it; dung joins room 2, table 1; chi
		// joins no table and so is the only waiting player.
		server.account("binh").client.command(8, new Out().b(1).b(3).u(""));
		server.account("binh").client.command(18, new Out().b(1).b(3).u("secret"));
		server.account("dung").client.command(8, new Out().b(2).b(1).u(""));
		BoardListActivity tables = openTables("an", "pw", 1, 0);
		// The tapped position is the table binh sits at, so its password dialog takes "secret".
		tables.boardGrid.performItemClick(null, 2, 0);
		((EditText) dialog().findViewById(R.id.board_ed_password)).setText("secret");
		clickDialog(R.id.positiveButton);
		waitFor("the board", () -> shadowOf(tables).peekNextStartedActivity() != null);
		CaroBoardActivity board = next(tables, CaroBoardActivity.class);

		board.onInviteClicked(board.findViewById(R.id.teris_board_invite));
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks);
		// The popup's first item opens the waiting room.
		items.getChildAt(0).performClick();
		WaitingRoomActivity room = next(board, WaitingRoomActivity.class);
		waitFor("the waiting players", () -> room.getListAdapter() != null);
		assertEquals(1, room.getListAdapter().getCount());
		assertEquals("chi", ((Profile) room.items.get(0)).name);

		room.getListView().performItemClick(null, 0, 0);
		// Tapping a player closes the waiting room at once.
		assertTrue(room.isFinishing());
		waitFor("the invitation", () -> waiting.last(74) != null);
		// The frame 74 that an sends carries the id of chi; the copy chi receives carries room 1,
		// table 3, a byte the test skips, the invitation text and the table's password.
		assertEquals(chi.id, server.account("an").client.lastReceived(74).input().readInt());
		DataInputStream invitation = waiting.last(74).input();
		assertEquals(1, invitation.readByte());
		assertEquals(3, invitation.readByte());
		invitation.readByte();
		assertTrue(invitation.readUTF().startsWith("an invites you"));
		assertEquals("secret", invitation.readUTF());
	}
}

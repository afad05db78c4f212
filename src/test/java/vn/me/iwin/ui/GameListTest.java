package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import java.io.DataInputStream;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.standin.Account;

public class GameListTest extends StandInJobs {
	@Test
	public void pickingAGameSends61AndOpensItsRooms() throws Exception {
		server.addAccount("an", "pw", 500);
		DashBoardActivity dashboard = logIn("an", "pw");
		dashboard.onGamesClicked(null);
		GameListActivity games = next(dashboard, GameListActivity.class);
		((GridView) games.findViewById(R.id.gridview)).performItemClick(null, 4, 0);
		waitFor("the room list", () -> shadowOf(games).peekNextStartedActivity() != null);
		// The first data byte of command 61 is the game id.
		assertEquals(5, server.clients().get(0).lastReceived(61).data[0]);
		assertEquals(5, Session.mode);
		RoomListActivity rooms = next(games, RoomListActivity.class);
		assertEquals(5, rooms.gameId);
	}

	@Test
	public void commentsGoToUser5AndSendToFriendOpensTheSmsComposer() throws Exception {
		Account an = server.addAccount("an", "pw", 500);
		DashBoardActivity dashboard = logIn("an", "pw");
		dashboard.onCommentClicked(null);
		((EditText) dialog().findViewById(R.id.dialog_text_input)).setText("hello admin");
		clickDialog(R.id.positiveButton);
		dashboard.onGamesClicked(null);
		GameListActivity games = next(dashboard, GameListActivity.class);
		games.onCommentClicked(null);
		((EditText) dialog().findViewById(R.id.dialog_text_input)).setText("more");
		clickDialog(R.id.positiveButton);
		// Both comments end up in the same list, and get(0) is the dashboard's one, sent first.
		waitFor("both comments", () -> server.kept.get(5) != null && server.kept.get(5).size() == 2);
		DataInputStream in = server.kept.get(5).get(0).input();
		assertEquals(an.id, in.readInt());
		assertEquals("an", in.readUTF());
		assertEquals("hello admin", in.readUTF());

		games.onOptionsItemSelected(new RoboMenuItem(R.string.dash_board_menu_send_to_friend));
		waitFor("the composer", () -> shadowOf(games).peekNextStartedActivity() != null);
		Intent sms = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(server.inviteSmsText, sms.getStringExtra("sms_body"));
	}
}

/*
 * Opens top lists from the dashboard's categories and from a table list's menu. Each list's order
 * is read as one string of the names and avatar ids its rows hold. The tests compare that string
 * against the order by coins or by the first counter of a game's record.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import vn.me.iwin.R;
import vn.me.iwin.model.Profile;
import vn.me.iwin.standin.Account;

/** The top categories (TopRatesMainActivity) and a category's list. */
public class TopRateActivityTest extends StandInJobs {
	/** The names of the list the screen shows, once it has as many rows as there are accounts. */
	private String names(TopRateActivity top) {
		// Waits for exactly three rows, one for each account the tests add; with fewer rows,
		// waitFor keeps idling until its ten-second failure.
		waitFor("the list", () -> top.getListAdapter() != null && top.getListAdapter().getCount() == 3);
		ListAdapter list = top.getListAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Profile player = (Profile) list.getItem(i);
			// Each row adds its name and then its avatar id, as in "bo101".
			names.append(player.name).append(player.avatarId).append(' ');
		}
		// trim drops the space after the last row.
		return names.toString().trim();
	}

	@Test
	public void categoriesOpenTheirListsSortedByTheStandIn() {
		Account an = server.addAccount("an", "pw", 100);
		// Account bo is the richest at 5,000 coins and has avatar 101; the others keep avatar 0.
		server.addAccount("bo", "pw", 5000).avatar = 101;
		Account cy = server.addAccount("cy", "pw", 300);
		an.record(1)[0] = 2;
		cy.record(1)[0] = 5;
		DashBoardActivity dashboard = logIn("an", "pw");
		dashboard.onTopRatesClicked(null);
		TopRatesMainActivity categories = next(dashboard, TopRatesMainActivity.class);
		waitFor("the categories", () -> categories.adapter != null && categories.adapter.getCount() == 9);
		ListView list = categories.getListView();
		assertEquals("Richest", categories.adapter.getItem(0));

		list.performItemClick(null, 0, 0);
		// Richest orders by coins: 5,000, then 300, then 100.
		assertEquals("bo101 cy0 an0", names(next(categories, TopRateActivity.class)));
		assertEquals("Caro", categories.adapter.getItem(4));
		list.performItemClick(null, 4, 0);
		// The Caro list orders by record(1)[0]: cy 5, an 2, bo 0.
		assertEquals("cy0 an0 bo101", names(next(categories, TopRateActivity.class)));
	}

	@Test
	public void theTableListMenuOpensTheGamesStrongest() {
		server.addAccount("an", "pw", 100).record(1)[0] = 1;
		server.addAccount("bo", "pw", 5000);
		server.addAccount("cy", "pw", 300).record(1)[0] = 3;
		BoardListActivity tables = openTables("an", "pw", 1, 0);
		tables.onOptionsItemSelected(new RoboMenuItem(R.string.board_list_menu_top_strongest_players));
		TopRateActivity top = next(tables, TopRateActivity.class);
		// The same counter, reached from the table list of mode 1: cy 3, an 1, bo 0.
		assertEquals("cy0 an0 bo0", names(top));
		top.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping a row neither closes the list nor sends frame 74.
		assertFalse("a list to look at, no invitation", top.isFinishing() || server.account("an").client.lastReceived(74) != null);
	}
}

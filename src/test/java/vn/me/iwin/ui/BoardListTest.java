/*
 * Drives BoardListActivity against the server inherited from StandInJobs. Accounts are added, and
 * other seats sit at or lock tables by sending raw commands; the activity is then opened through
 * openTables. The tests tap grid cells or send touches and menu items, then check the grid,
 * dialogs, toasts, started activities and the frames recorded for the account's client. waitFor is
 * used wherever a result depends on a server reply, and idling the main looper runs posted work.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.model.TableEntry;
import vn.me.iwin.standin.Account;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;
import vn.me.iwin.ui.games.CaroBoardActivity;
import vn.me.iwin.util.AppUtils;

public class BoardListTest extends StandInJobs {
	/** A stand-in seat of a new account, sitting at this table of the Caro rooms. */
	private Client seatAt(String name, int room, int table) {
		// Each seat gets its own account with 50000 money. Command 8 carries room, table and an
		// empty UTF string, the layout whose byte 1 aFreeOrUnlockedTableOpensTheBoard reads as the
		// table.
		server.addAccount(name, "pw", 50000);
		Client seat = server.seat(name);
		seat.command(61, new Out().b(1));
		seat.command(8, new Out().b(room).b(table).u(""));
		return seat;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void tap(BoardListActivity tables, int index) {
		tables.boardGrid.performItemClick(tables.boardGrid.getChildAt(index), index, 0);
		// Idling the main looper runs the click handler and anything it posted before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int count(Client client, int command) {
		int count = 0;
		// Counts the frames in client.received whose command matches; a baseline count lets a test
		// see new requests.
		for (Client.Frame frame : client.received) {
			count += frame.command == command ? 1 : 0;
		}
		return count;
	}

	@Test
	public void tablesShowTheirSeatsLockAndBet() {
		server.addAccount("an", "pw", 5000);
		// binh sits at table 2 of room 1, and command 18 locks it with the password "secret".
		seatAt("binh", 1, 2).command(18, new Out().b(1).b(2).u("secret"));
		BoardListActivity tables = openTables("an", "pw", 1, 0);
		assertEquals(6, tables.boardGrid.getAdapter().getCount());
		// Grid index 1 is table 2, the one binh locked; its fields are checked as the adapter
		// reports them.
		TableEntry locked = (TableEntry) tables.boardGrid.getAdapter().getItem(1);
		assertEquals(2, locked.msgKind);
		assertEquals(1, locked.msgFlag);
		assertTrue(locked.msgRead);
		assertEquals(100, locked.msgId);
		View cell = tables.boardGrid.getChildAt(1);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.board_item_lock_icon).getVisibility());
		assertEquals(View.GONE, tables.boardGrid.getChildAt(0).findViewById(R.id.board_item_lock_icon).getVisibility());
		assertEquals(tables.getString(R.string.board_list_item_money, "100"), text(cell, R.id.board_item_money));
	}

	@Test
	public void theTableListIsAskedForAgainByPullAndEveryMinute() {
		server.addAccount("an", "pw", 5000);
		BoardListActivity tables = openTables("an", "pw", 1, 1);
		Client client = server.account("an").client;
		int asked = count(client, 7);
		long now = SystemClock.uptimeMillis();
		// A drag from y 10 to y 400 in 20 px steps, then a release, is the pull that asks for the
		// list once more (command 7).
		tables.refreshView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 20; y <= 400; y += 20) {
			tables.refreshView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		tables.refreshView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor("the pulled list", () -> count(client, 7) == asked + 1);
		// Advancing the main looper's clock by 60 s fires the timed request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor("the timed list", () -> count(client, 7) > asked + 1);
		// The refreshes carry 2 as their first byte, and no record request (command 34) goes out
		// with them.
		assertEquals(2, client.lastReceived(7).data[0]);
		assertNull(client.lastReceived(34));
	}

	@Test
	public void aFreeOrUnlockedTableOpensTheBoard() {
		server.addAccount("an", "pw", 5000);
		seatAt("binh", 1, 2).command(18, new Out().b(1).b(2).u("secret"));
		BoardListActivity tables = openTables("an", "pw", 1, 0);
		// Index 2 is a free table, so the tap leads to CaroBoardActivity without a password.
		tap(tables, 2);
		waitFor("the board", () -> shadowOf(tables).peekNextStartedActivity() != null);
		assertEquals(CaroBoardActivity.class.getName(),
				shadowOf(tables).getNextStartedActivity().getComponent().getClassName());

		// The locked table asks for its password: a wrong one brings the refusal toast and no
		// board, and the right one opens the board.
		tap(tables, 1);
		((EditText) dialog().findViewById(R.id.board_ed_password)).setText("guess");
		clickDialog(R.id.positiveButton);
		waitFor("the refusal", () -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
		tap(tables, 1);
		((EditText) dialog().findViewById(R.id.board_ed_password)).setText("secret");
		clickDialog(R.id.positiveButton);
		waitFor("the board", () -> shadowOf(tables).peekNextStartedActivity() != null);
		assertEquals(CaroBoardActivity.class.getName(),
				shadowOf(tables).getNextStartedActivity().getComponent().getClassName());
		// The accepted join names table 2 in byte 1.
		assertEquals(2, server.account("an").client.lastReceived(8).data[1]);
	}

	@Test
	public void aFullTableOrABetAboveTheCoinsSendsNothing() {
		// With 500 money, table 1 of room 2, holding binh and chi, is full, and the table at index
		// 1 asks a bet above that money.
		server.addAccount("an", "pw", 500);
		seatAt("binh", 2, 1);
		seatAt("chi", 2, 1);
		BoardListActivity tables = openTables("an", "pw", 1, 1);
		tap(tables, 0);
		// The full message is filled with 2, as two seats sit there, and the tap sends nothing.
		assertEquals(tables.getString(R.string.board_list_board_full, 2), ShadowToast.getTextOfLatestToast());
		tap(tables, 1);
		assertEquals(tables.getString(R.string.board_list_manage_win_confirm), text(dialog().getWindow().getDecorView(),
				R.id.message));
		clickDialog(R.id.positiveButton);
		// Confirming leads to ChargeMoneyActivity, and no join (command 8) was ever sent.
		next(tables, ChargeMoneyActivity.class);
		assertNull(server.account("an").client.lastReceived(8));
	}

	@Test
	public void ownRecordShowsNameMoneyLevelAndCounts() throws Exception {
		Account an = server.addAccount("an", "pw", 123456);
		an.points = 250;
		// record(1) is edited in place: indexes 0, 1 and 3 become the win, lose and give-up counts
		// shown below.
		int[] record = an.record(1);
		record[0] = 4;
		record[1] = 2;
		record[3] = 1;
		BoardListActivity tables = openTables("an", "pw", 1, 0);
		tables.onOptionsItemSelected(new RoboMenuItem(R.string.board_list_menu_view_achievement));
		// The dialog is matched by its username view, so another dialog that is still showing does
		// not end the wait.
		waitFor("the record", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.user_details_dialog_username) != null);
		View view = dialog().getWindow().getDecorView();
		// The record request carries the account's id as an int.
		assertEquals(an.id, server.account("an").client.lastReceived(34).input().readInt());
		assertEquals("an", text(view, R.id.user_details_dialog_username));
		assertEquals(AppUtils.formatNumber(123456), text(view, R.id.user_details_dialog_money));
		// 250 points show as the level through formatPercent.
		assertEquals(AppUtils.formatPercent(250), text(view, R.id.user_details_dialog_level));
		assertEquals("4", text(view, R.id.user_details_dialog_win));
		assertEquals("2", text(view, R.id.user_details_dialog_lose));
		assertEquals("1", text(view, R.id.user_details_dialog_give_up));
	}
}

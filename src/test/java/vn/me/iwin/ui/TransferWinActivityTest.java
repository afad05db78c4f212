/*
 * Walks the transfer screen through refusals on the client side and on the server side and then
 * one completed transfer. The screen is opened anew from the profile's menu for each attempt. Each
 * outcome is checked through the toast, Session.player and the receiver's coins.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;

public class TransferWinActivityTest extends StandInJobs {
	private UserProfileActivity profile;

	/**
	 * Menu item 0 on the profile starts a new transfer screen, which next() builds; OK is pressed
	 * straight after typing.
	 */
	private TransferWinActivity transfer(String to, String amount) {
		profile.onOptionsItemSelected(new RoboMenuItem(0));
		TransferWinActivity screen = next(profile, TransferWinActivity.class);
		type(screen, R.id.transfer_money_to, to);
		type(screen, R.id.transfer_money_amount, amount);
		screen.onOKClicked(null);
		return screen;
	}

	@Test
	public void movesCoinsToAnotherPlayerOnly() {
		server.addAccount("an", "pw", 1000);
		server.addAccount("bo", "pw", 0);
		DashBoardActivity dashboard = logIn("an", "pw");
		dashboard.onProfileClicked(null);
		profile = next(dashboard, UserProfileActivity.class);

		// The sender's own name in another case is refused on the client: no frame 17 reaches the
		// server and the screen stays open.
		TransferWinActivity own = transfer("AN", "10");
		assertNull(server.account("an").client.lastReceived(17));
		assertFalse(own.isFinishing());
		assertFalse("nor with spaces around the name", transfer(" an ", "10").progressDialog.isShowing());
		// 99999999999 is past 2,147,483,647, the int maximum, so nothing is sent and no progress
		// dialog shows.
		TransferWinActivity tooLarge = transfer("bo", "99999999999");
		assertFalse("an amount past int range is not sent", tooLarge.progressDialog.isShowing());

		// 5,000 exceeds the 1,000 coins the sender holds; the server refuses, the screen finishes,
		// and the coins stay at 1,000.
		TransferWinActivity tooMuch = transfer("bo", "5000");
		waitFor("the refusal", tooMuch::isFinishing);
		assertEquals("Not enough coins to transfer 5000.", ShadowToast.getTextOfLatestToast());
		assertEquals(1000, Session.player.getCoins());

		TransferWinActivity done = transfer("bo", "300");
		waitFor("the transfer", done::isFinishing);
		assertEquals("Transferred 300 to bo.", ShadowToast.getTextOfLatestToast());
		// 1,000 minus 300 leaves "700 $".
		assertEquals("700 $", Session.player.moneyText);
		assertEquals(300, server.account("bo").coins);
	}
}

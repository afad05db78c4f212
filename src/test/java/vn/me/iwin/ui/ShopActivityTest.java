/*
 * Buys an avatar through the shop list. An unaffordable row only warns and sends nothing, and a
 * confirmed purchase updates Session.player and the server's account alike.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.standin.Account;

public class ShopActivityTest extends StandInJobs {
	private static String message() {
		return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void buysAnAffordableAvatarOnly() {
		Account an = server.addAccount("an", "pw", 2500);
		DashBoardActivity dashboard = logIn("an", "pw");
		dashboard.onShopClicked(null);
		ShopActivity shop = next(dashboard, ShopActivity.class);
		waitFor("the avatars", () -> shop.adapter != null && shop.adapter.getCount() == 3);
		ListView list = shop.getListView();

		// Row 2 costs more than the 2,500 coins, so only the warning shows and no frame 43 is
		// sent.
		list.performItemClick(null, 2, 0);
		assertEquals("Not enough money: you have 2.500 $", message());
		assertNull(an.client.lastReceived(43));

		list.performItemClick(null, 1, 0);
		assertEquals("Buy this avatar? You have 2.500 $", message());
		clickDialog(R.id.positiveButton);
		waitFor("the purchase", () -> Session.player.avatarId == 150);
		assertEquals(shop.getString(R.string.shop_buy_sucess), message());
		// The avatar at row 1 costs 2,000: 2,500 minus 2,000 leaves 500 in the session and on the
		// server.
		assertEquals(500, Session.player.getCoins());
		assertEquals(500, an.coins);
		assertEquals(150, an.avatar);
	}
}

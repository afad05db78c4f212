/*
 * Covers the profile host and its profile, asset and achievement tabs. Each test fills a server
 * account, logs in, and builds one tab straight from the intent its TabHost spec holds. It then
 * checks what the tab reads from the server and what it sends back. Edits go through text dialogs
 * and the province list, and a refresh goes through the host's options menu, so the host is kept
 * in a field.
 */
package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.standin.Account;
import vn.me.iwin.standin.AccountDesk;

/** The profile screen and its three tabs: profile, assets, achievements. */
public class UserProfileActivityTest extends StandInJobs {
	/**
	 * Set by openTab; the asset test uses it for setCurrentTab and for the menu.
	 */
	private UserProfileActivity profile;

	/** Logs in, opens the profile from the dashboard and starts the tab as its TabHost would. */
	private <T extends Activity> T openTab(String tag, Class<T> type) {
		// Each call logs in again from the start, so a second openTab in one test builds a new
		// host and a new tab.
		DashBoardActivity dashboard = logIn("an", "pw");
		dashboard.onProfileClicked(null);
		profile = next(dashboard, UserProfileActivity.class);
		// The tab is built as a standalone activity from its spec's intent, not inside the host.
		return start(type, shadowOf(shadowOf(profile.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Types into the text dialog shown last and presses OK. */
	private void answer(String text) {
		((EditText) dialog().findViewById(R.id.dialog_text_input)).setText(text);
		// clickDialog idles the main looper after the click, so the edit is already on its way
		// when this returns.
		clickDialog(R.id.positiveButton);
	}

	@Test
	public void profileShowsTheRecordAndSendsEachEdit() {
		Account an = server.addAccount("an", "pw", 1500);
		an.fullName = "An Nguyen";
		an.gender = 1;
		an.year = 1990;
		an.address = "1 Hue Street";
		an.idNumber = "123456789";
		an.status = "Ready to play";
		an.phone = "0912345678";
		an.province = 3;
		ProfileActivity tab = openTab("profile", ProfileActivity.class);
		// The record arrives asynchronously; waiting for the location lets the reply be handled
		// before the other fields are read.
		waitFor("the record", () -> text(tab.locationView).equals("Da Nang"));
		assertEquals("An Nguyen", text(tab.nameView));
		// Coins show with a dot as the thousands separator: 1500 becomes "1.500 $".
		assertEquals("1.500 $", text(tab.findViewById(R.id.profile_money)));
		assertEquals(tab.getString(R.string.gender_male), text(tab.genderView));
		assertEquals("1990", text(tab.yearOfBirthView));
		assertEquals("1 Hue Street", text(tab.addressView));
		assertEquals("123456789", text(tab.idNumberView));
		assertEquals("0912345678", text(tab.phoneView));
		assertEquals("Ready to play", text(tab.statusView));

		tab.onNameClicked(null);
		answer("An Tran");
		tab.onLocationClicked(null);
		ListView provinces = (ListView) dialog().findViewById(R.id.message_list);
		// Five provinces are listed; position 0 is province 1, shown later as "Ha Noi".
		assertEquals(5, provinces.getCount());
		provinces.performItemClick(null, 0, 0);
		waitFor("the edits", () -> an.province == 1);
		// The year stays 1990, so the two edits leave the fields they did not touch as they were.
		assertEquals(1990, an.year);

		// A new tab reads the record again, which shows that both edits were stored on the server.
		ProfileActivity again = openTab("profile", ProfileActivity.class);
		waitFor("the record", () -> text(again.nameView).equals("An Tran"));
		assertEquals("Ha Noi", text(again.locationView));
	}

	@Test
	public void profileRefusesABadYearIdOrPhoneAndSendsNothing() {
		server.addAccount("an", "pw", 0);
		ProfileActivity tab = openTab("profile", ProfileActivity.class);
		// Waits for the record so that the edits below act on a loaded profile.
		waitFor("the record", () -> tab.nameView.length() > 0);
		tab.onYearOfBirthClicked(null);
		// A year of 1800, an id with a dash and a three-digit phone are each refused with their
		// own toast.
		answer("1800");
		assertEquals(tab.getString(R.string.user_profile_invalid_year_of_birth), ShadowToast.getTextOfLatestToast());
		tab.onIdNumberClicked(null);
		answer("12-456789");
		assertEquals(tab.getString(R.string.user_profile_invalid_id_number), ShadowToast.getTextOfLatestToast());
		tab.onPhoneNumberClicked(null);
		answer("123");
		assertEquals(tab.getString(R.string.user_profile_invalid_phone_number), ShadowToast.getTextOfLatestToast());
		// None of the refused edits sent a frame 41.
		assertNull(server.account("an").client.lastReceived(41));
	}

	@Test
	public void assetsListTheItemsWithTheirPicturesAndTheMenuAsksAgain() {
		Account an = server.addAccount("an", "pw", 0);
		// An item with id 7, a name, a description and a count of 2.
		an.items.add(new AccountDesk.Item(7, "Gold key", "Opens a locked table", 2));
		AssetActivity tab = openTab("asset", AssetActivity.class);
		waitFor("the items", () -> tab.adapter != null && tab.adapter.getCount() == 1);
		// Rows keep their views in a RoomViewHolder tag: the title gets the name, the subtitle the
		// count and the value the description.
		RoomViewHolder row = (RoomViewHolder) tab.adapter.getView(0, null, tab.listView).getTag();
		assertEquals("Gold key", text(row.titleText));
		assertEquals("2", text(row.subtitleText));
		assertEquals("Opens a locked table", text(row.valueText));
		// The picture loads after the row is built, so the wait rebuilds the row until its bitmap
		// is set.
		waitFor("the item's picture", () -> ((BitmapDrawable) ((RoomViewHolder) tab.adapter.getView(0, null, tab.listView)
				.getTag()).iconImage.getDrawable()).getBitmap() != null);

		an.items.add(new AccountDesk.Item(8, "Silver key", "", 1));
		// Tab 1 is made current before menu item 2, which asks the server for the items again and
		// so picks up the second one.
		profile.getTabHost().setCurrentTab(1);
		profile.onOptionsItemSelected(new RoboMenuItem(2));
		waitFor("the new list", () -> tab.adapter.getCount() == 2);
	}

	@Test
	public void achievementsAskForTheOpenedGame() {
		Account an = server.addAccount("an", "pw", 0);
		an.points = 250;
		// record(3) is the counter array for game mode 3, the game this tab asks about.
		int[] record = an.record(3);
		record[0] = 4;
		record[1] = 2;
		record[2] = 1;
		AchievementActivity tab = openTab("achievement", AchievementActivity.class);
		tab.achievementsList.performItemClick(null, 0, 0);
		// Clicking group 0 sends frame 40, whose second data byte is the game mode 3; the wait
		// ends once the points line shows 250.
		waitFor("the counters", () -> tab.adapter.getChild(0, 0).toString().endsWith("250"));
		assertEquals(3, an.client.lastReceived(40).data[1]);
		// Wins, losses and draws come from record[0], [1] and [2]; give-ups shows 0 because the
		// test sets no fourth counter.
		String[] expected = { "Points: 250", "Wins: 4", "Losses: 2", "Draws: 1", "Give-ups: 0" };
		for (int i = 0; i < 5; i++) {
			assertEquals(expected[i], tab.adapter.getChild(0, i));
		}
	}
}

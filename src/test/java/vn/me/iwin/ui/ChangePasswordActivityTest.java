package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;

public class ChangePasswordActivityTest extends StandInJobs {
	/**
	 * Fills current, new and confirm, then presses OK, so each call submits one whole form.
	 */
	private void fill(ChangePasswordActivity screen, String current, String fresh, String again) {
		type(screen, R.id.change_pass_current_password, current);
		type(screen, R.id.change_pass_new_password, fresh);
		type(screen, R.id.change_pass_confirm_new_password, again);
		screen.findViewById(R.id.change_pass_ok).performClick();
	}

	@Test
	public void theRightPasswordChangesItAndTheOthersAreRefused() {
		server.addAccount("an", "old", 0);
		DashBoardActivity dashboard = logIn("an", "old");
		dashboard.onProfileClicked(null);
		UserProfileActivity profile = next(dashboard, UserProfileActivity.class);
		// Menu item 1 is used only after the account record is in the session.
		waitFor("the record", () -> Session.player.accountInfo != null);
		profile.onOptionsItemSelected(new RoboMenuItem(1));
		ChangePasswordActivity screen = next(profile, ChangePasswordActivity.class);

		fill(screen, "wrong", "new", "new");
		assertEquals(screen.getString(R.string.change_pass_wrong_password), ShadowToast.getTextOfLatestToast());
		fill(screen, "old", "new", "other");
		assertEquals(screen.getString(R.string.change_pass_not_match_password), ShadowToast.getTextOfLatestToast());
		// Neither refused form sends command 41, so both checks stop on the client.
		assertNull(server.account("an").client.lastReceived(41));
		assertFalse(screen.isFinishing());

		fill(screen, "old", "new", "new");
		waitFor("the change", screen::isFinishing);
		assertEquals(screen.getString(R.string.change_password_successful), ShadowToast.getTextOfLatestToast());
		assertEquals("new", server.account("an").password);
		// Not remembered at the log-in, so not written now either.
		assertNull(screen.settings.getString("remembered_login_password", null));
		logIn("an", "new");
	}
}

package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.standin.Account;
import vn.me.iwin.util.AppConstants;

public class LoginScreenTest extends StandInJobs {
	/**
	 * Reads a string resource from the application, so static helpers need no activity.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void startShowsTheLoginForm() {
		LoginScreen screen = start(LoginScreen.class, null);
		for (int id : new int[] { R.id.login_username, R.id.login_password, R.id.login_remember, R.id.login_btn_login,
				R.id.login_btn_signup }) {
			assertTrue(screen.findViewById(id).isShown());
		}
		// The re-enter frame stays hidden until sign-up is chosen.
		assertEquals(View.GONE, screen.findViewById(R.id.login_password_reenter_frame).getVisibility());
	}

	@Test
	public void serverListComesFromTheStandInOrElseFromPreferences() {
		server.addAccount("an", "secret", 100);
		LoginScreen login = start(LoginScreen.class, null);
		type(login, R.id.login_username, "an");
		type(login, R.id.login_password, "secret");
		login.findViewById(R.id.login_btn_login).performClick();
		final ChooseServerActivity first = next(login, ChooseServerActivity.class);
		waitFor("the list", () -> first.getListAdapter() != null && first.getListAdapter().getCount() == 1);
		assertEquals("Stand-in", ((vn.me.iwin.model.Tag) first.getListAdapter().getItem(0)).color);

		AppConstants.ipUrlBase = "http://127.0.0.1:1";
		login.findViewById(R.id.login_btn_login).performClick();
		final ChooseServerActivity second = next(login, ChooseServerActivity.class);
		waitFor("the saved list", () -> second.getListAdapter() != null && second.getListAdapter().getCount() == 1);
		assertEquals(server.port(), ((vn.me.iwin.model.Tag) second.getListAdapter().getItem(0)).weight);
	}

	@Test
	public void rightPasswordOpensTheDashboardWithThePlayer() {
		Account account = server.addAccount("binh", "secret", 12345);
		DashBoardActivity dashboard = logIn("binh", "secret");
		assertEquals(account.id, Session.player.id);
		assertEquals("binh", Session.player.name);
		assertEquals(12345, Session.player.getCoins());
		assertTrue(dashboard.findViewById(android.R.id.content).isShown());
	}

	@Test
	public void wrongPasswordShowsTheReasonAndResetsTheSocket() {
		server.addAccount("chi", "secret", 1);
		LoginScreen login = start(LoginScreen.class, null);
		type(login, R.id.login_username, "chi");
		type(login, R.id.login_password, "wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		final ChooseServerActivity choose = next(login, ChooseServerActivity.class);
		waitFor("the list", () -> choose.getListAdapter() != null && choose.getListAdapter().getCount() > 0);
		// Choosing the first server sends the log-in with the wrong password.
		choose.getListView().performItemClick(null, 0, 0);
		waitFor("the refusal", () -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the client is disconnected and no next screen is started.
		assertFalse(GameClient.isConnected());
		assertNull(shadowOf(choose).peekNextStartedActivity());
	}

	@Test
	public void invalidNameSendsNothing() {
		LoginScreen login = start(LoginScreen.class, null);
		for (String name : new String[] { "", "a b" }) {
			type(login, R.id.login_username, name);
			type(login, R.id.login_password, "secret");
			login.findViewById(R.id.login_btn_login).performClick();
			assertEquals(text(R.string.login_username_invalid), ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(server.clients().isEmpty());
	}

	@Test
	public void rememberKeepsTheLoginAndClearDataRemovesIt() {
		server.addAccount("dung", "secret", 1);
		LoginScreen login = start(LoginScreen.class, null);
		type(login, R.id.login_username, "dung");
		type(login, R.id.login_password, "secret");
		((ToggleButton) login.findViewById(R.id.login_remember)).setChecked(true);
		login.findViewById(R.id.login_btn_login).performClick();

		// A new screen reads back the remembered name and password. Clear-data then makes the
		// third screen start empty with remember unchecked.
		LoginScreen again = start(LoginScreen.class, null);
		assertEquals("dung", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
		assertEquals("secret", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
		again.onOptionsItemSelected(new RoboMenuItem(R.string.login_clear_data));

		LoginScreen third = start(LoginScreen.class, null);
		assertEquals("", ((EditText) third.findViewById(R.id.login_username)).getText().toString());
		assertFalse(((ToggleButton) third.findViewById(R.id.login_remember)).isChecked());
	}

	@Test
	public void registerAFreeNameSendsTheSmsAndTheAccountLogsIn() {
		final LoginScreen login = start(LoginScreen.class, null);
		// Sign-up shows the re-enter field, and OK then registers instead of logging in.
		login.findViewById(R.id.login_btn_signup).performClick();
		type(login, R.id.login_username, "em");
		type(login, R.id.login_password, "pass1");
		type(login, R.id.login_password_reenter, "pass1");
		login.findViewById(R.id.login_btn_login).performClick();
		// Waits for both the account on the server and registerSmsInfo, then confirms the SMS
		// dialog.
		waitFor("the confirmation", () -> server.account("em") != null && login.registerSmsInfo != null);
		clickDialog(R.id.positiveButton);
		assertEquals(server.smsNumber, lastSms().getDestinationAddress());
		// The SMS text is the register text, then " R", then the new account's id.
		assertEquals(server.registerSmsText + " R" + server.account("em").id, lastSms().getText());

		logIn("em", "pass1");
		assertEquals(server.account("em").id, Session.player.id);
	}

	@Test
	public void registerATakenNameOrUnequalPasswordsIsRefused() {
		server.addAccount("gia", "x", 1);
		final LoginScreen login = start(LoginScreen.class, null);
		login.findViewById(R.id.login_btn_signup).performClick();
		type(login, R.id.login_username, "gia");
		type(login, R.id.login_password, "one");
		type(login, R.id.login_password_reenter, "two");
		login.findViewById(R.id.login_btn_login).performClick();
		// Unequal passwords are refused on the client, so no connection is made.
		assertEquals(text(R.string.login_password_not_match), ShadowToast.getTextOfLatestToast());
		assertTrue(server.clients().isEmpty());

		type(login, R.id.login_password_reenter, "one");
		login.findViewById(R.id.login_btn_login).performClick();
		// With equal passwords the request reaches the server, which refuses the taken name and
		// keeps the stored password "x".
		waitFor("the refusal", () -> dialogText().equals(text(R.string.login_register_username_already_in_used)));
		assertEquals("x", server.account("gia").password);
	}

	@Test
	public void forgotPasswordSendsTheRecoverySmsWithTheName() {
		LoginScreen login = start(LoginScreen.class, null);
		// Keeps the last SMS sent so far, so the wait can tell when a new one goes out.
		final ShadowSmsManager.TextSmsParams before = lastSms();
		login.onOptionsItemSelected(new RoboMenuItem(R.string.login_forget_pasword));
		((EditText) dialog().findViewById(R.id.forget_password_username_input)).setText("hanh");
		// The name dialog is confirmed, then the dialog that follows it.
		clickDialog(R.id.positiveButton);
		clickDialog(R.id.positiveButton);
		waitFor("the recovery SMS", () -> lastSms() != before);
		assertEquals(server.smsNumber, lastSms().getDestinationAddress());
		// Each "?" in the recovery text is replaced by the typed name.
		assertEquals(server.recoverSmsText.replace("?", "hanh"), lastSms().getText());
	}

	@Test
	public void dashboardShowsThePlayerAndBackEndsTheConnection() {
		server.addAccount("khoa", "secret", 777);
		final DashBoardActivity dashboard = logIn("khoa", "secret");
		// Waits until command 72 has reached the server before going on.
		waitFor("the events flag request", () -> server.clients().get(0).lastReceived(72) != null);
		assertEquals(777, Session.player.getCoins());
		dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		String traffic = ((TextView) dialog().findViewById(R.id.dialog_text_content)).getText().toString();
		// The traffic text must hold a digit with a "B" somewhere after it.
		assertTrue(traffic, traffic.matches(".*\\d.*B.*"));
		clickDialog(R.id.positiveButton);
		waitFor("the connection to end", () -> !GameClient.isConnected());
	}

	/**
	 * Returns the current dialog's message text, or "" when the dialog has no message view.
	 */
	private static String dialogText() {
		TextView message = (TextView) dialog().findViewById(R.id.message);
		return message == null ? "" : message.getText().toString();
	}
}

package vn.me.iwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vn.me.iwin.app.Session;
import vn.me.iwin.model.Tag;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net2.SocketClient;
import vn.me.iwin.standin.StandInServer;
import vn.me.iwin.ui.ChooseServerActivity;
import vn.me.iwin.ui.DashBoardActivity;
import vn.me.iwin.ui.LoginScreen;
import vn.me.iwin.util.AppConstants;

/**
 * The jobs' tests run the program from its start against the stand-in server: the address setting points the
 * client at it, the tests build the activities the program starts and idle the main looper until replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInJobs {
	protected StandInServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void startStandIn() throws Exception {
		server = new StandInServer();
		server.start();
		AppConstants.ipUrlBase = server.httpBase();
		AppConstants.domainSuffix = "/";
		// The default server too: screens that connect before a server is chosen (register, recovery) use it.
		GameClient.getInstance(RuntimeEnvironment.getApplication()).serverAddress = new Tag("127.0.0.1", server.port(),
				"Stand-in");
		Session.player = null;
		Session.mode = 0;
	}

	@After
	public void stopStandIn() {
		for (ActivityController<?> controller : controllers) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		SocketClient.getInstance().reset();
		server.stop();
	}

	/** Builds and sets up an activity as the system would for this intent. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** The activity that this one started last, built and set up. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " was not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Types into an EditText found by id. */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The dialog shown last. */
	protected static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	/** Clicks a button of the dialog shown last (R.id.positiveButton, negativeButton…). */
	protected void clickDialog(int buttonId) {
		View button = dialog().findViewById(buttonId);
		assertNotNull("no such button in the dialog", button);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in from the start: LoginScreen, the server list, the first server; returns the dashboard. */
	protected DashBoardActivity logIn(String name, String password) {
		LoginScreen login = start(LoginScreen.class, null);
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_btn_login).performClick();
		final ChooseServerActivity choose = next(login, ChooseServerActivity.class);
		waitFor("the server list", () -> choose.getListAdapter() != null && choose.getListAdapter().getCount() > 0);
		ListView list = choose.getListView();
		list.performItemClick(list.getChildCount() > 0 ? list.getChildAt(0) : null, 0, 0);
		waitFor("the dashboard", () -> shadowOf(choose).peekNextStartedActivity() != null);
		return next(choose, DashBoardActivity.class);
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

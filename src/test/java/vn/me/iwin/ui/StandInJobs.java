package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.ConfigPacket;
import vn.me.iwin.model.Tag;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net.PacketHandler;
import vn.me.iwin.net2.SocketClient;
import vn.me.iwin.standin.StandInServer;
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
		// The program's singletons keep the context they were first given (its image cache); each test has a new one.
		ReflectionHelpers.setStaticField(GameClient.class, "instance", null);
		ReflectionHelpers.setStaticField(PacketHandler.class, "instance", null);
		// The default server too: screens that connect before a server is chosen (register, recovery) use it.
		GameClient.getInstance(RuntimeEnvironment.getApplication()).serverAddress = new Tag("127.0.0.1", server.port(),
				"Stand-in");
		Session.player = null;
		Session.mode = 0;
		AppConstants.rejectAllInvites = false;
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

	/** Builds and sets up an activity as the system would for this intent, turning the screen as its manifest asks. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0);
			if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					&& app.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				RuntimeEnvironment.setQualifiers("+land");
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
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

	/**
	 * Fails unless each view is shown and lies within the window (an activity's or a dialog's), a text with room for all
	 * its lines; the calling test runs in native graphics, for real text sizes.
	 */
	protected static void assertInWindow(Window shown, View... views) {
		View root = shown.getDecorView();
		Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
		StringBuilder outside = new StringBuilder();
		for (View view : views) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
			if (!view.isShown() || bounds.isEmpty() || !window.contains(bounds) || cut(view)) {
				outside.append(' ').append(root.getResources().getResourceEntryName(view.getId())).append(bounds);
			}
		}
		assertEquals("outside the window " + window.toShortString() + ":", "", outside.toString());
	}

	/** Whether a text view is too low for its lines. */
	private static boolean cut(View view) {
		TextView text = view instanceof TextView ? (TextView) view : null;
		return text != null && text.getLayout() != null
				&& text.getLayout().getHeight() > text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom();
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

	/**
	 * From the start to a table: logs in, picks the game of this mode on the game list, the room at roomIndex and
	 * the table at tableIndex on the table list; returns the board the program opens.
	 */
	protected <T extends Activity> T enterTable(String name, String password, int mode, int roomIndex, int tableIndex,
			Class<T> board) {
		BoardListActivity tables = openTables(name, password, mode, roomIndex);
		tables.boardGrid.performItemClick(null, tableIndex, 0);
		waitFor("the board", () -> shadowOf(tables).peekNextStartedActivity() != null);
		return next(tables, board);
	}

	/** From the start to the table list of a room: log in, the game of this mode, the room at roomIndex. */
	protected BoardListActivity openTables(String name, String password, int mode, int roomIndex) {
		DashBoardActivity dashboard = logIn(name, password);
		dashboard.onGamesClicked(null);
		final GameListActivity games = next(dashboard, GameListActivity.class);
		GridView grid = (GridView) games.findViewById(R.id.gridview);
		int game = 0;
		while (games.gameAdapter.getGameType(game) != mode) {
			game++;
		}
		grid.performItemClick(null, game, 0);
		waitFor("the room list", () -> shadowOf(games).peekNextStartedActivity() != null);
		final RoomListActivity rooms = next(games, RoomListActivity.class);
		waitFor("the rooms", () -> rooms.getListAdapter() != null && rooms.getListAdapter().getCount() > roomIndex);
		// The list holds a header row (no room id) before each level's rooms.
		int position = -1;
		for (int room = -1; room < roomIndex;) {
			if (((ConfigPacket) rooms.getListAdapter().getItem(++position)).configKind > 0) {
				room++;
			}
		}
		rooms.getListView().performItemClick(null, position, 0);
		final BoardListActivity tables = next(rooms, BoardListActivity.class);
		waitFor("the tables", () -> tables.boardGrid.getAdapter() != null && tables.boardGrid.getAdapter().getCount() > 0);
		return tables;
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

package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;

public class EventActivityTest extends StandInJobs {
	@Test
	public void theEventButtonOpensTheTextOnlyWhenTheFlagIsOn() {
		server.addAccount("an", "pw", 0);
		server.eventsText = "Double coins on Sunday.";
		DashBoardActivity dashboard = logIn("an", "pw");
		// The button depends on hasEvents, set after log-in, so the click waits for it.
		waitFor("the flag", () -> dashboard.hasEvents);
		dashboard.onEventClicked(null);
		EventActivity event = next(dashboard, EventActivity.class);
		TextView detail = (TextView) event.findViewById(R.id.event_detail);
		waitFor("the text", () -> detail.getText().toString().equals("Double coins on Sunday."));

		server.eventsOn = false;
		DashBoardActivity again = logIn("an", "pw");
		// The second log-in waits for its command 72 to reach the server before clicking.
		waitFor("the flag", () -> server.account("an").client.last(72) != null);
		again.onEventClicked(null);
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(again.getString(R.string.event_screen_no_events), ShadowToast.getTextOfLatestToast());
	}
}

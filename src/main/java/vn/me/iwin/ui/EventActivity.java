/*
 * Event screen: it shows its layout, registers for server event 72 with EventActivityHandler, and
 * sends request byte 6.
 */
package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;

import vn.me.iwin.R;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;

// man hinh su kien
public class EventActivity extends IWinActivity {
	private Handler handler = new EventActivityHandler(this);

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// bat su kien
		setContentView(R.layout.event_screen);
		startListening(new int[] { 72 }, handler);
		GameClient.sendIntByte(6);
	}
}

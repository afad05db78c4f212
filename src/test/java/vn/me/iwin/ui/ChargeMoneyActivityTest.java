package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;

public class ChargeMoneyActivityTest extends StandInJobs {
	@Test
	public void smsIsConfirmedFirstCardIsUnpaidFooterTransfers() {
		server.addAccount("an", "pw", 1000);
		DashBoardActivity dashboard = logIn("an", "pw");
		dashboard.onManageWinClicked(null);
		ChargeMoneyActivity charge = next(dashboard, ChargeMoneyActivity.class);
		// The methods load in the background, so the clicks wait until all three are listed.
		waitFor("the methods", () -> charge.adapter != null && charge.adapter.getCount() == 3);
		ListView list = charge.getListView();

		list.performItemClick(null, 0, 0);
		assertEquals("Send to 8100 the SMS: NAP an",
				((TextView) dialog().findViewById(R.id.message)).getText().toString());
		clickDialog(R.id.positiveButton);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("8100", sms.getDestinationAddress());
		assertEquals("NAP an", sms.getText());

		list.performItemClick(null, 1, 0);
		((EditText) dialog().findViewById(R.id.charge_money_serial)).setText("1234");
		((EditText) dialog().findViewById(R.id.charge_money_card_number)).setText("5678");
		clickDialog(R.id.positiveButton);
		// The toast only has to contain the unpaid phrase, not match it exactly.
		waitFor("the unpaid answer", () -> ShadowToast.getTextOfLatestToast().contains("nothing was paid"));
		// Coins are checked in the session and on the server, so neither side may have changed.
		assertEquals(1000, Session.player.getCoins());
		assertEquals(1000, server.account("an").coins);

		list.performItemClick(null, 2, 0);
		next(charge, TransferWinActivity.class);
	}
}

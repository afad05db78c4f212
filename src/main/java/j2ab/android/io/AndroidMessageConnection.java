package j2ab.android.io;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import j2me.core.messages.DataMessage;
import j2me.wireless.messaging.MessagingConnection;
import j2me.wireless.messaging.WirelessMessage;
import j2me.wireless.messaging.WirelessTextMessage;

public class AndroidMessageConnection extends BroadcastReceiver
	implements MessagingConnection {

    /**
     * Destination given at construction; when null, new messages are created without an address.
     */
    private String address;

    public AndroidMessageConnection (String address) {

	this.address = address;

    }

    @Override
    public final WirelessMessage newMessage (String type) {

	WirelessMessage r;

	// Only "text" and "binary" are accepted; any other type throws IllegalArgumentException
	// carrying the type.
	if (type.equals("text"))
	    r = new TextMessage();
	else if (type.equals("binary"))
	    r = new BinaryMessage();
	else
	    throw new IllegalArgumentException(type);

	if (address != null)
	    r.setAddress(address);

	return r;

    }

    @Override
    public final void close () { 
    }

    @Override
    public final void send (WirelessMessage s) {

	// strip the "sms://" scheme from the destination
	if (s != null && s.getAddress().startsWith("sms://")) {
	    s.setAddress(s.getAddress().substring(6));
	} else {
	    // An address without the scheme is only logged; the message is still sent below with the
	    // address unchanged.
	    Log.w("WMA", "Send invalid sms " + s.getAddress() + " .");
	}

	// Dispatch is on the concrete classes made by newMessage; other WirelessMessage
	// implementations fall through and are not sent.
	if (s instanceof TextMessage) {
	    WirelessTextMessage ts = (WirelessTextMessage) s;

	    sendSms (ts.getAddress(), ts.getText());
	} else if (s instanceof BinaryMessage) {
	    DataMessage bs = (DataMessage) s;
	    byte[] bytes = bs.getData();
	    String str = bs.getAddress();
	    String dst = str;
	    // an optional ":port" suffix selects the data port
	    short port = 0;
	    // "12345:500" gives dst "12345" and port 500, while no colon keeps port 0.
	    // Short.parseShort throws NumberFormatException for text that is not a number or is above
	    // 32767.
	    int ind = str.indexOf(":");
	    if (ind != -1) {
		port = Short.parseShort (str.substring(ind + 1));
		dst = str.substring(0, ind);
	    }

	    SmsManager smsManager = SmsManager.getDefault();

	    // The sent and delivery intents are null, so this call requests no result broadcast.
	    smsManager.sendDataMessage (dst,
					null, port, bytes, null, null);

	    Log.d("WMA", "Send " + bytes + " to " + dst);
	}

    }

    private static void sendSms(String dst, String text) {

	SmsManager smsManager = SmsManager.getDefault();

        java.util.ArrayList<String> messages;
        // divideMessage splits text longer than one SMS into parts, and each part is sent as its
        // own message in order.
        messages = smsManager.divideMessage(text);
        for (String message : messages) {
            smsManager.sendTextMessage(dst, null, message, null, null);
    	    Log.d("WMA", "Send " + message + " to " + dst);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Only the "SMS_SENT" action is handled; the result code comes from the broadcast being
        // received.
        if (action.equals("SMS_SENT")) {
            if (getResultCode() == Activity.RESULT_OK) {
                // send successful
                Log.d("WMA", "Send success." );
            } else {
                // some kind of problem happened
                Log.d("WMA", "Send fail code " + getResultCode() );
            }
        }

    }

}

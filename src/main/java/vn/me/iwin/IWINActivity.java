/*
 * Android activity that hosts a MIDlet-style game and serves as its bridge to the platform.
 * onCreate shows a splash view, and the first onResume hands loading to MidletStarter. Later
 * resumes, pauses and destroy are forwarded to the midlet. createMidlet reads
 * META-INF/jad.properties, publishes this activity and the properties through static fields,
 * instantiates the class named by the "Midlet" property, and builds its MidletDisplay with any
 * options menu captured earlier. The ActivityBridge methods resolve resource ids by reflection,
 * report the splash view's size, and run tasks on the UI thread through a handler and a shared
 * lock. It also takes camera and contact-picker results and shows an exit dialog on back.
 */
package vn.me.iwin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;

import game.client.core.GameApp;
import game.client.core.GameController;
import game.client.network.NetworkManager;
import game.client.view.text.TextTable;
import j2ab.android.bridge.ActivityBridge;
import j2ab.android.display.MidletDisplay;
import j2me.core.midlet.MidletApp;
import j2me.core.midlet.MidletStateException;
import j2me.core.platform.PlatformContext;
import vn.me.input.InputRouter;
import vn.me.locale.strings.Labels;

public class IWINActivity extends Activity implements ActivityBridge {

    /**
     * Null until a midlet is loaded, and cleared again in onDestroy; the lifecycle callbacks test
     * it to choose between first start and restart.
     */
    MidletApp midlet;
    /**
     * Holds a menu created before the midlet existed; createMidlet passes it to MidletDisplay and
     * clears it.
     */
    private Menu optionsMenu;
    /**
     * Startup content view; its size serves as the display size, and it is the view handed to the
     * key listener.
     */
    View splashView;
    /**
     * Captured in onCreate together with uiHandler, so invokeAndWait can tell whether the caller
     * is already on the UI thread.
     */
    private Thread uiThread;
    private Handler uiHandler;
    /**
     * Monitor on which an invokeAndWait caller blocks until notified.
     */
    Object lock = new Object();

    /**
     * The static hooks are set before the midlet class is instantiated, so they are already in
     * place when its constructor runs.
     */
    final MidletApp createMidlet() {
	// load midlet settings from jad.properties
	Properties jadProps = new Properties();
	try {
	    InputStream in = getClass().getResourceAsStream("/META-INF/jad.properties");
	    try {
	        // A missing resource leaves in null, so load fails and is rethrown below as a
	        // RuntimeException; the stream is closed only if it was opened.
	        jadProps.load(in);
	    } finally {
	        if (in != null) in.close();
	    }
	} catch (Exception e) {
	    throw new RuntimeException("error loading META-INF/jad.properties", e);
	}

	String midletClass = jadProps.getProperty("Midlet");
	PlatformContext.init(this);
	MidletApp.activity = this;
	MidletApp.bridge = this;
	MidletApp.appProperties = jadProps;
        MidletDisplay.windowManager = getWindowManager();

	MidletApp midlet;
	try {
	    // Initialises the class with the activity's class loader; newInstance needs an accessible
	    // no-argument constructor, and any failure, including a missing "Midlet" property, is
	    // wrapped.
	    midlet = (MidletApp) Class.forName(midletClass, true,
		    getClassLoader()).newInstance();
	} catch (Exception e) {
	    throw new RuntimeException("Unable to load class "
		    + midletClass, e);
	}
        new MidletDisplay(midlet, optionsMenu);
        optionsMenu = null;
        return midlet;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode,
                                  Intent data ) {
        // Request code 100 is answered with a bitmap in the "data" extra, and 2012 with a picked
        // contact URI.
        switch( requestCode ) {
            case 100:
                switch( resultCode ) {
                    case RESULT_OK:
                        // retrieve the bitmap
                        Bundle extras = data.getExtras();
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        // scale the bitmap to a square with the larger side
                        int bitmapSize = Math.max( bitmap.getWidth(), bitmap.getHeight() );
                        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, true);

                        // Create a byte array output stream
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // compress the bitmap
                        bitmapResized.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        // convert to byte array
                        byte[] imageBytes = baos.toByteArray();
                        // hand the image over to the game
                        GameController.photoReceiver.setPhoto( imageBytes );
                        break;
                    default:
                        Toast.makeText( getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT ).show();
                }
                break;
            case 2012:
                switch (resultCode) {
                    case RESULT_OK:
                        // Moves to the first row of the picked contact to read its id and phone
                        // flag.
                        Cursor cur = managedQuery(data.getData(), null, null, null, null);
                        cur.moveToNext();
                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        // The phone table is only queried when the contact's HAS_PHONE_NUMBER
                        // column reads "1".
                        if ("1".equals(cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)))) {
                            Cursor pCur = getContentResolver().query(
                                    Phone.CONTENT_URI,
                                    null,
                                    Phone.CONTACT_ID + " = " + id,
                                    null,
                                    null);

                            String phoneNumber = null;
                            // When the contact has several numbers, the last row wins; with no
                            // rows, null is passed on.
                            while (pCur.moveToNext()) {
                                    phoneNumber = pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
                            }
                            pCur.close();
                            GameController.onContactSelected(null,
                                            phoneNumber);
                        }
                        break;
                    case RESULT_CANCELED:
                        break;
                    // Any other result code shows the toast.
                    default:
                        Toast.makeText(this,
                                "This contact doesn't have phone number!",
                                Toast.LENGTH_LONG).show();
                        break;
                }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The midlet is already loaded, so window setup is skipped; a MidletStateException from
        // restarting is ignored.
        if( midlet != null ) {
            // the midlet is already loaded, just restart it
            try {
                midlet.startMidlet();
            } catch (MidletStateException ex) {
            }
            return;
        }

        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFormat(PixelFormat.TRANSPARENT);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        uiHandler = new Handler();
        uiThread = Thread.currentThread();

        splashView = getLayoutInflater().inflate(R.layout.splash, null, false);

        setContentView(splashView);

        /***********************************
         * We collect device information
         ***********************************/
        String phoneNumber = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number();
        Log.d("example.client", "Phone number: " + phoneNumber);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Once the midlet exists, the menu is attached directly; before that, it is kept for
        // createMidlet.
        if( midlet != null ) MidletDisplay.attachMenu(menu);
        else optionsMenu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // A destroy failure is rethrown, which skips super.onDestroy and GameApp.shutdown.
        try {
            if (midlet != null) {
                midlet.destroyMidlet();
                midlet = null;
            }
        } catch (Exception e) {
            throw new RuntimeException("unable to destroy", e);
        }
        super.onDestroy();
        GameApp.shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only MENU and BACK go to the InputRouter listener, with the splash view as source. If it
        // consumes the key, true is returned; otherwise default handling runs, which for BACK can
        // reach onBackPressed.
        KeyEvent.Callback splash = splashView;
        if (keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_BACK) {
            if (InputRouter.keyListener.onKey((View) splash, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        KeyEvent.Callback splash = splashView;
        // Key-up is routed the same way, so the listener sees both halves of each press.
        if (keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_BACK) {
            if (InputRouter.keyListener.onKey((View) splash, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        try {
            // A pause failure is rethrown before super.onPause runs.
            if (midlet != null) {
                midlet.pauseMidlet();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("unable to freeze app", e);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume hands loading to MidletStarter; later resumes restart the existing
        // midlet and wrap any failure.
        if (midlet == null) {
            new MidletStarter(this).start();
        } else {
            try {
                midlet.startMidlet();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("couldn't start MIDlet");
            }
        }
    }

    @Override
    public void onBackPressed () {
        // The message shows traffic in kibibytes: bytesIn plus bytesOut shifted right by 10, so
        // 3072 bytes shows 3, and it shows 0 without a NetworkManager. The negative button has no
        // listener and only dismisses.
        new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
         .setTitle( TextTable.get(109))
         .setMessage(TextTable.get(423) + (NetworkManager.instance == null ? 0 : (NetworkManager.instance.bytesIn + NetworkManager.instance.bytesOut) >> 10) + TextTable.get(110))
        .setPositiveButton(TextTable.get(400), new ExitDialogListener(this))
        .setNegativeButton(Labels.get(0), null)
        .show();
    }

    /*
     * Resolves a dotted path like "layout.splash" to the value of the
     * matching static field in the nested classes of ResourceTable.
     */
    @Override
    public final int getResourceId (String path) {

	// For "layout.splash", p is ["layout","splash"]. Step 0 moves into the nested class whose name
	// ends in "$layout", and step 1 reads its static int field splash; a single segment reads a
	// field of ResourceTable directly.
	String p[] = path.split("\\.");
	Class r = ResourceTable.class;

	for (int i = 0; i < p.length; i++) {
	    String n = p[i];
	    if (i < p.length - 1) {
                // internal class
		Class c[] = r.getDeclaredClasses();
		Class sr = null;
		for (int j = 0; j < c.length; j++) {
		    // Nested class binary names end in "$" plus the simple name.
		    if (c[j].getName().endsWith("$" + n)) {
			sr = c[j];
			break;
		    }
		}
		if (sr == null) throw new RuntimeException("no class " + path + "(" + n
			+ ") in " + r.getName());
		r = sr;
		continue;
	    } else {
                // field
		try {
		    java.lang.reflect.Field f = r.getField(n);
		    // getInt(null) works only for static fields; anything else lands in the catch.
		    return f.getInt(null);
		} catch (Exception e) {
		    throw new RuntimeException("no field " + n
			    + " in " + r.getName());
		}
	    }
	}
	// Reached only when split yields no segments, as for the path ".".
	throw new RuntimeException("no resource " + path);
    }

    @Override
    public final int getDisplayWidth () {
	// Returns 0 until the splash view has been laid out.
	return splashView.getWidth();
    }

    @Override
    public final int getDisplayHeight () {
	return splashView.getHeight();
    }

    @Override
    public final View inflateView (int id) {
	return getLayoutInflater().inflate(id, null, false);
    }

    /*
     * Runs the task on the UI thread and blocks the caller until it is done.
     */
    @Override
    public final void invokeAndWait (final Runnable r) {
        // On the UI thread the task runs directly, because posting it and then waiting there would
        // block the very thread that has to run it.
        if (Thread.currentThread() == uiThread)
            r.run();
        else {
            RunOnUiTask task = new RunOnUiTask(this, r);
            // The task is posted while holding lock, and wait releases it. After an interrupt, the
            // interrupt flag is restored and the method returns without waiting for the task to
            // finish.
            synchronized (lock) {
                uiHandler.post(task);
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}

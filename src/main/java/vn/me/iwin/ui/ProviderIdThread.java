/*
 * Resolves the provider id on a background thread. It reads the id from cache preferences, or on
 * first use takes GameClient.region and saves it, then stores the result in Session.state.
 */
package vn.me.iwin.ui;

import android.content.SharedPreferences;

import vn.me.iwin.app.Session;
import vn.me.iwin.net.GameClient;

final class ProviderIdThread extends Thread
{

    private LoginScreen screen;

    ProviderIdThread(LoginScreen loginscreen)
    {
        screen = loginscreen;
    }

    public final void run()
    {
        int i = screen.cachePrefs.getInt("cache_pref_provider_id", -1);
        // -1 is the default returned for a missing key, so it means no id has been saved yet.
        if(i == -1)
        {
            i = GameClient.region;
            SharedPreferences.Editor editor = screen.cachePrefs.edit();
            editor.putInt("cache_pref_provider_id", i);
            editor.commit();
        }
        // The cast keeps only the low 8 bits, so 300 becomes 44.
        Session.state = (byte)i;
    }
}

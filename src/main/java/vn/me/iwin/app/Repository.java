/*
 * Keeps a per-issuer list of SaveSlot items in a static map, one Repository per issuer string, and
 * every static method here that reads or changes those lists holds the map's lock while doing so.
 * Items join a list only in ascending time order, and most static methods mark the items they
 * visit by adding state flags (4, 2, 1 or 8). setUser clears all lists when the logged-in user
 * changes.
 */
package vn.me.iwin.app;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import vn.me.iwin.model.SaveSlot;

public final class Repository {

    /**
     * Issuer string to Repository; also the lock object for the static methods here.
     */
    private static final HashMap sessions = new HashMap();

    private static String currentUser = "";

    private ArrayList items;
    private int version;

    private Repository() {
        this.items = new ArrayList();
        this.version = 0;
    }

    /**
     * Adds state 4 to every item across all issuers for which isNormal is true, returning how many
     * were marked.
     */
    public static int expireEntries() {
        int count = 0;
        synchronized (sessions) {
            Entry entry;
            Repository session;
            SaveSlot item;
            for (Iterator it = sessions.entrySet().iterator(); it.hasNext();) {
                entry = (Entry) it.next();
                session = (Repository) entry.getValue();
                for (int i = 0, h = session.items.size(); i < h; i++) {
                    item = (SaveSlot) session.items.get(i);
                    if (item.isNormal()) {
                        item.addState(4);
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * An unknown issuer gets a new empty session; a known one has state 2 added to all its items.
     * Returns the session's own list rather than a copy.
     */
    public static ArrayList fetchItems(String issuer) {
        Repository session;
        synchronized (sessions) {
            if (sessions.containsKey(issuer)) {
                session = (Repository) sessions.get(issuer);
                SaveSlot item;
                Iterator it = session.items.iterator();
                while (it.hasNext()) {
                    item = (SaveSlot) it.next();
                    item.addState(2);
                }
            } else {
                session = new Repository();
                sessions.put(issuer, session);
            }
        }
        return session.items;
    }

    /**
     * Appends only when the list is empty or item is strictly newer than the last entry, keeping
     * the list ascending; with the last at 1000, an item at 1000 is dropped and one at 1001 is
     * added and bumps version.
     */
    public static void addItem(String issuer, SaveSlot item) {
        synchronized (sessions) {
            Repository session;
            if (sessions.containsKey(issuer)) {
                session = (Repository) sessions.get(issuer);
            } else {
                session = new Repository();
                sessions.put(issuer, session);
            }
            int n = session.items.size();
            if (n == 0
                    || ((SaveSlot) session.items.get(n - 1)).getTimeMillis() < item
                            .getTimeMillis()) {
                session.items.add(item);
                session.version++;
            }
        }
    }

    /**
     * Matches by getTimeMillis, not identity, and removes only the first match found in map
     * iteration order; version is left unchanged.
     */
    public static boolean removeItem(SaveSlot removed) {
        synchronized (sessions) {
            Entry entry;
            Repository session;
            SaveSlot item;
            for (Iterator it = sessions.entrySet().iterator(); it.hasNext();) {
                entry = (Entry) it.next();
                session = (Repository) entry.getValue();
                for (int i = 0; i < session.items.size(); i++) {
                    item = (SaveSlot) session.items.get(i);
                    if (item.getTimeMillis() == removed.getTimeMillis()) {
                        session.items.remove(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unknown issuers return 0 without creating a session; otherwise adds state 1 to items where
     * isSingle is true and counts them.
     */
    public static int activateItems(String issuer) {
        int count = 0;
        synchronized (sessions) {
            Repository session;
            if (sessions.containsKey(issuer)) {
                session = (Repository) sessions.get(issuer);
            } else {
                return 0;
            }
            SaveSlot item;
            for (int i = 0, h = session.items.size(); i < h; i++) {
                item = (SaveSlot) session.items.get(i);
                if (item.isSingle()) {
                    item.addState(1);
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Marks visible items across all issuers with state 8 under the lock, then sorts the collected
     * list newest first after releasing it.
     */
    public static ArrayList collectPending() {
        ArrayList pending = new ArrayList();
        Entry entry;
        Repository session;
        synchronized (sessions) {
            for (Iterator it = sessions.entrySet().iterator(); it.hasNext();) {
                entry = (Entry) it.next();
                session = (Repository) entry.getValue();
                SaveSlot item;
                for (int i = 0, h = session.items.size(); i < h; i++) {
                    item = (SaveSlot) session.items.get(i);
                    if (item.isVisible()) {
                        item.addState(8);
                        pending.add(item);
                    }
                }
            }
        }
        Collections.sort(pending, new ItemComparator());
        return pending;
    }

    /**
     * The initial empty user never triggers a clear, and the name comparison is case-sensitive.
     */
    public static void setUser(String username) {
        if (!TextUtils.isEmpty(currentUser)) {
            if (!username.equals(currentUser)) {
                // if user is changed then clear current session data
                synchronized (sessions) {
                    sessions.clear();
                }
            }
        }
        currentUser = username;
    }
}

/*
 * Static lookup over a list of CommandName entries, which must be assigned before nameOf is
 * called.
 */
package vn.me.iwin.app;

import java.util.ArrayList;

import vn.me.iwin.model.CommandName;

public final class NameTable {

    public static ArrayList entries;

    private static String[] names;

    /**
     * First entry with a matching code wins; no match gives an empty string.
     */
    public static String nameOf(byte code) {
        CommandName entry;
        for (int i = 0, h = entries.size(); i < h; i++) {
            entry = (CommandName) entries.get(i);
            if (code == entry.code) {
                return entry.name;
            }
        }
        return "";
    }

    /**
     * Built once and reused, so later changes to entries are not reflected; null while entries is
     * unset.
     */
    public static String[] allNames() {
        if (entries == null) {
            return null;
        }
        if (names == null) {
            final int n = entries.size();
            names = new String[n];
            CommandName entry;
            for (int i = 0; i < n; i++) {
                entry = (CommandName) entries.get(i);
                names[i] = entry.name;
            }
        }
        return names;
    }
}

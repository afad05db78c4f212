/*
 * Orders SaveSlot items newest first by getTimeMillis, using explicit comparisons so long
 * differences never get truncated to int; Repository.collectPending sorts with it.
 */
package vn.me.iwin.app;

import java.util.Comparator;

import vn.me.iwin.model.SaveSlot;

final class ItemComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        SaveSlot item1 = (SaveSlot) a;
        SaveSlot item2 = (SaveSlot) b;
        if (item1.getTimeMillis() < item2.getTimeMillis()) {
            return 1;
        } else if (item1.getTimeMillis() > item2.getTimeMillis()) {
            return -1;
        }
        return 0;
    }
}

/*
 * Fixed table of 25 drawable resource ids, filled once in the static initializer and read by
 * position through getIcon. TextFormatter copies positions 0 to 24 into its icon list, so this
 * order decides which smiley text gets which icon.
 */
package vn.me.iwin.util;

import vn.me.iwin.R;

final class SmileyResources {
     
    private static final int[] iconIds;

    /**
     * index must be 0 to 24; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static int getIcon(int index) {
        return iconIds[index];
    }

    static {
        int[] ida = new int[25];
        ida[0] = R.drawable.emo5_01;
        ida[1] = R.drawable.emo5_03;
        ida[2] = R.drawable.emo5_05;
        ida[3] = R.drawable.emo5_07;
        ida[4] = R.drawable.emo5_09;
        ida[5] = R.drawable.emo5_11;
        ida[6] = R.drawable.emo5_13;
        ida[7] = R.drawable.emo5_14;
        ida[8] = R.drawable.emo5_16;
        ida[9] = R.drawable.emo5_18;
        ida[10] = R.drawable.emo5_20;
        ida[11] = R.drawable.emo5_22;
        ida[12] = R.drawable.emo5_24;
        ida[13] = R.drawable.emo5_26;
        ida[14] = R.drawable.emo5_27;
        ida[15] = R.drawable.emo5_28;
        ida[16] = R.drawable.emo5_29;
        ida[17] = R.drawable.emo5_31;
        ida[18] = R.drawable.emo5_33;
        ida[19] = R.drawable.emo5_35;
        ida[20] = R.drawable.emo5_37;
        ida[21] = R.drawable.emo5_39;
        ida[22] = R.drawable.emo5_41;
        ida[23] = R.drawable.emo5_43;
        ida[24] = R.drawable.emo5_45;
        iconIds = ida;
    }
}

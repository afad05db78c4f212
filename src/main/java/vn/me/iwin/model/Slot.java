/*
 * Splits an index into a four-wide column and a row, and translates the row through a 13-entry map
 * that is the identity by default and shifted when built with a variant. encode applies the map
 * and decode inverts it, with -1 passing through both as empty.
 */
package vn.me.iwin.model;

public final class Slot {

    public boolean flipped;
    public byte index;
    public byte mode = 0;
    private int column;
    public int row;
    private int side;
    private int[] map;

    public Slot(byte startIndex) {
        index = startIndex;
        mode = 0;
        column = index % 4;
        row = index / 4;
        side = column < 2 ? 0 : 1;
        map = new int[13];
        map[1] = 1;
        map[2] = 2;
        map[3] = 3;
        map[4] = 4;
        map[5] = 5;
        map[6] = 6;
        map[7] = 7;
        map[8] = 8;
        map[9] = 9;
        map[10] = 10;
        map[11] = 11;
        map[12] = 12;
    }

    /**
     * Replaces the identity map: rows 0 and 1 map to 11 and 12, rows 3 to 12 map to 1 to 10, and
     * row 2 stays 0.
     */
    public Slot(byte startIndex, byte variant) {
        this(startIndex);
        map = new int[13];
        map[0] = 11;
        map[1] = 12;
        map[3] = 1;
        map[4] = 2;
        map[5] = 3;
        map[6] = 4;
        map[7] = 5;
        map[8] = 6;
        map[9] = 7;
        map[10] = 8;
        map[11] = 9;
        map[12] = 10;
    }

    public final void toggle() {
        flipped = !flipped;
    }

    /**
     * Recomputes column, row and side exactly as the constructor does, leaving map untouched.
     */
    public final void setIndex(byte startIndex) {
        index = startIndex;
        column = index % 4;
        row = index / 4;
        side = column < 2 ? 0 : 1;
    }

    /**
     * Needs index -1 or 0..51 so row stays inside map; index 9 is column 1, row 2, which the
     * identity map encodes as 9 and the shifted map as 0*4+1 = 1.
     */
    public final byte encode() {
        return index != -1 ? (byte) (map[row] * 4 + column) : index;
    }

    /**
     * Takes the first map entry equal to the row, so on the shifted map decode(1) finds map[2] = 0
     * and returns 9, undoing encode; -1 when nothing matches.
     */
    public final int decode(byte index) {
        if (index != -1) {
            int col = index % 4;
            int rowIdx = (index - col) / 4;
            for (int i = 0; i < map.length; i++) {
                if (map[i] == rowIdx) {
                    return i * 4 + col;
                }
            }
        }
        return -1;
    }

    private static int[][] layouts = new int[][] {
            {
                    4, 6, 17, 0, 27, 14
            }, {
                    4, 6, 17, 0, 17, 13
            }, {
                    4, 6, 17, 0, 17, 13
            }, {
                    4, 6, 17, 0, 17, 13
            }, {
                    4, 6, 17, 0, 17, 13
            }, {
                    4, 6, 17, 0, 17, 13
            }, {
                    4, 6, 17, 0, 17, 13
            }, {
                    4, 6, 17, 0, 17, 13
            }, {
                    4, 6, 17, 8, 27, 36
            }, {
                    4, 6, 17, 9, 27, 36
            }, {
                    4, 6, 17, 10, 27, 36
            }, {
                    4, 6, 17, 0, 27, 36
            }, {
                    4, 6, 17, 0, 27, 14
            }
    };
}

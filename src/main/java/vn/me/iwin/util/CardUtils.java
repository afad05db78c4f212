/*
 * Helpers for card hands, Slot arrays and Profile lists, where -1 marks an empty card, slot index
 * or profile id. The two sort methods reorder their argument in place and push -1 entries to the
 * end. The run checks isSequence and isSameSuitRun sort first, then compare neighbours up to the
 * first -1.
 */
package vn.me.iwin.util;

import java.util.ArrayList;

import vn.me.iwin.model.Profile;
import vn.me.iwin.model.Slot;

public final class CardUtils {
    /**
     * Counts profiles whose id is not -1; every element must be a Profile.
     */
    public static int countCards(ArrayList data) {
        int result = 0;
        for (Object obj : data) {
            if (((Profile) obj).id != -1) {
                result++;
            }
        }
        return result;
    }

    /**
     * Returns the first matching position, or -1 when no profile has that id.
     */
    public static int indexOfCard(ArrayList cards, int level) {
        int size = cards.size();
        for (int i = 0; i < size; i++) {
            if (((Profile) cards.get(i)).id == level) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isSequence(int[] cardValues) {
        // sortInPlace reorders cardValues itself, so the caller's array comes back sorted.
        int[] sortedValues = sortInPlace(cardValues);
        int validCount = 0;

        for (int i = 0; i < sortedValues.length - 1; i++) {
            if (sortedValues[i + 1] == -1) {
                break;
            }
            // Each next value must differ, be one step higher in value / 4 and keep value % 4
            if (sortedValues[i] - sortedValues[i + 1] == 0 ||
                    sortedValues[i + 1] / 4 - sortedValues[i] / 4 != 1 ||
                    sortedValues[i] % 4 - sortedValues[i + 1] % 4 != 0) {
                return false;
            }
            validCount++;
        }

        // At least two valid neighbour pairs, that is three cards, are needed. {12, 4, 8, -1}
        // sorts to 4, 8, 12, -1; each step raises value / 4 by one and keeps value % 4 at 0, so
        // validCount is 2 and the result is true. {4, 8} gives 1 and false.
        return validCount > 1;
    }

    /**
     * Same ordering as sortInPlace but by Slot.index, swapping whole Slot objects: indexes -1, 5,
     * 2 end as 2, 5, -1.
     */
    public static Slot[] sortSlots(Slot[] slots) {
        for (int i = 0; i < slots.length - 1; i++) {
            for (int j = i + 1; j < slots.length; j++) {
                if (slots[j].index != -1 && (slots[i].index > slots[j].index || slots[i].index == -1)) {
                    Slot temp = slots[i];
                    slots[i] = slots[j];
                    slots[j] = temp;
                }
            }
        }
        return slots;
    }

    /**
     * Returns the position of the first -1 index, or -1 when every slot is filled; firstEmptyIndex
     * does the same for int arrays.
     */
    public static int firstEmptySlot(Slot[] slots) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].index == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns an empty string, not null, when no profile has the id.
     */
    public static String nameOfCard(ArrayList profiles, int level) {
        for (Object obj : profiles) {
            Profile profile = (Profile) obj;
            if (profile.id == level) {
                return profile.name;
            }
        }
        return "";
    }

    public static boolean isSameSuitRun(int[] cards) {
        int[] sorted = sortInPlace(cards);
        int count = 0;

        for (int i = 0; i < sorted.length - 1; i++) {
            if (sorted[i + 1] == -1) {
                break;
            }
            // Neighbours must share value / 4 and differ. {9, 8, 11} sorts to 8, 9, 11, all with
            // value / 4 equal to 2, and returns true; {8, 8, 9} fails on the equal pair.
            if (sorted[i] / 4 - sorted[i + 1] / 4 == 0 && sorted[i] - sorted[i + 1] != 0) {
                count++;
            } else {
                return false;
            }
        }
        return count > 1;
    }

    // Sorts ascending and moves -1 entries to the end
    public static int[] sortInPlace(int[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                // A -1 at j is never swapped forward and a -1 at i is always replaced, so -1, 3, 1
                // becomes 1, 3, -1.
                if (cards[j] != -1 && (cards[i] > cards[j] || cards[i] == -1)) {
                    int temp = cards[i];
                    cards[i] = cards[j];
                    cards[j] = temp;
                }
            }
        }
        return cards;
    }

    public static int firstEmptyIndex(int[] cards) {
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == -1) {
                return i;
            }
        }
        return -1;
    }
}

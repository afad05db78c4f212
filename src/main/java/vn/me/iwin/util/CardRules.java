/*
 * Implements card-game rules over card codes in which code / 4 is the rank (0..12, where 12 is the
 * rank named "Heo" in rankNames) and code % 4 is the suit. getSelectedCards collects the codes of
 * flipped Slot objects and sorts them ascending. getHandType classifies the sorted codes, and
 * beats compares two classified sets while recording a bonus score and label in static fields.
 * suggestCards clears the current selection, searches the hand for a combination that can follow
 * the last played cards, and toggles the cards it finds. The static fields are shared across
 * calls, so concurrent use would mix their values.
 */
package vn.me.iwin.util;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.model.Slot;

public final class CardRules {

    // Hang cac loai lon
    public static final byte SINGLE = 0;
    public static final byte STRAIGHT = 1;
    public static final byte DOUBLE = 2;
    public static final byte TRIPLE = 3;
    public static final byte THREE_PAIRS = 4;
    public static final byte FOUR_PAIRS = 5;
    public static final byte BOMB = 6;
    public static final byte NONE = -1;

    /**
     * Set by beats when a winning play earns a bonus; beats resets it to 0 on every call.
     */
    private static int bonusScore;
    /**
     * Base amount from which every bonus in beats is derived; the shown code only reads it.
     */
    private static int baseScore;
    /**
     * Text describing the last bonus; beats does not clear it when no bonus applies.
     */
    private static String bonusLabel;

    public static final String[] comboNames = {"Cóc", "Sảnh", "Đôi", "Ba lá",
            "Ba đôi thông", "Bốn đôi thông", "Tứ quý"};

    /**
     * Indexed by rank (code / 4).
     */
    private static String[] rankNames = {"3", "4", "5", "6", "7", "8", "9",
            "10", "J", "Q", "K", "A", "Heo"};

    /**
     * Remove played cards from all cards
     */
    public static void removeCards(ArrayList allCards, byte[] cardSet) {
        if (allCards != null && allCards.size() != 0) {
            // Iterating backwards keeps the indexes of unvisited cards valid after a removal.
            for (int i = allCards.size() - 1; i >= 0; i--) {
                Slot card = (Slot) allCards.get(i);
                for (int j = 0; j < cardSet.length; j++)
                    if (card.index == cardSet[j])
                        allCards.remove(i);
            }
        }
    }

    /**
     * Ham sap xep tang dan
     * 
     */
    public static void sortCards(byte[] cards) {
        // Exchange sort, ascending and in place: each position i ends up holding the smallest
        // remaining code.
        for (int i = 0; i < cards.length - 1; i++)
            for (int j = i + 1; j < cards.length; j++)
                if (cards[i] > cards[j]) {
                    byte t = cards[i];
                    cards[i] = cards[j];
                    cards[j] = t;
                }
    }

    /**
     * Expects at least 13 codes sorted ascending, because fixed positions 0..12 are read. It
     * returns true on the first of these patterns found: four rank-12 cards, four rank-0 cards
     * when heoDen is set, a run over ranks 0..11, six pairs, or five consecutive pairs.
     */
    public static boolean isSpecialHand(ArrayList handOfCards, boolean heoDen) {
        byte[] hand = new byte[handOfCards.size()];
        for (int i = 0; i < hand.length; i++)
            hand[i] = ((Slot) handOfCards.get(i)).index;
        // Xet tu quy heo
        int i = 9;
        // In a sorted 13-card hand, four rank-12 cards can only occupy the last four positions.
        for (; i < 13;) {
            if (hand[i] / 4 != 12)
                break;
            i++;
        }
        if (i == 13)
            return true;
        // Xet tu quy 3
        for (i = 0; i < 4;) {
            if (hand[i] / 4 != 0)
                break;
            i++;
        }
        if (i == 4 && heoDen)
            return true;
        int n = 0;
        // Xet sanh rong
        for (i = 0; i < 12; i++) {
            // Each step up by one rank counts, except a step to rank 12. Equal ranks are skipped
            // and any gap stops the scan, so n reaches 11 only if ranks 0..11 are all present.
            if (hand[i] / 4 == hand[i + 1] / 4 - 1 && hand[i + 1] / 4 != 12) {
                n++;
            } else if (hand[i] / 4 != hand[i + 1] / 4) {
                break;
            }
        }
        if (n >= 11)
            return true;
        // Xet sau doi
        n = 0;
        // After a match the extra i++ skips the second card of the pair, so a three-of-a-kind is
        // counted as only one pair.
        for (i = 0; i < 12; i++) {
            if (hand[i] / 4 == hand[i + 1] / 4) {
                n++;
                i++;
            }
        }
        if (n >= 6)
            return true;
        n = 0;
        int max = 0;
        // Xet may doi thong
        for (i = 0; i < hand.length - 1; i++) {
            if (hand[i + 1] >= 48)
                break;
            if (n == 0 && hand[i] / 4 == hand[i + 1] / 4) {
                n = 1;
                continue;
            }
            if (n % 2 == 1) {
                if (hand[i] / 4 == hand[i + 1] / 4 - 1) {
                    n++;
                    continue;
                }
                if (hand[i] / 4 != hand[i + 1] / 4) {
                    if (n > max)
                        max = n;
                    n = 0;
                    continue;
                }
            }
            if (n % 2 == 0) {
                if (hand[i] / 4 == hand[i + 1] / 4) {
                    n++;
                    continue;
                }
                if (n > max)
                    max = n;
                n = 0;
            }
        }

        if (n > max)
            max = n;
        // Converts the number of links into the number of cards.
        max++;
        if (max / 2 >= 5)
            return true;
        return false;
    }

    /**
     * So sanh mang quan bai duoc chon va mang quan bai gan nhat, neu loa
     * quan bai hop le hon, tra ve true
     */
    public static boolean beats(byte[] chosenCards, byte chosenType,
            byte[] recentCards, byte recentType) {
        // Cleared first so that a play earning no bonus leaves 0.
        bonusScore = 0;
        switch (recentType) {
        case NONE:
            // With nothing to beat, any valid type wins. A NONE choice falls through to the
            // single-card checks.
            if (chosenType != NONE) {
                return true;
            }
            // khong co break: xet tiep nhu quan don
        case SINGLE:
            // Da danh quan don
            if (chosenType == SINGLE) {
                // Codes order by rank and then by suit, so a higher code beats an equal rank with
                // a lower suit.
                if (chosenCards[0] > recentCards[0])
                    return true;
            }
            // Neu da danh heo, chan heo
            if (recentCards[0] / 4 == 12) {
                if (chosenType == THREE_PAIRS || chosenType == FOUR_PAIRS
                        || chosenType == BOMB) {
                    // Suits 0 and 1 count as black. With baseScore 10, a black Heo gives a bonus
                    // of 5 and a red one gives 10.
                    if ((recentCards[0] % 4) < 2) {
                        bonusScore = baseScore / 2;
                        bonusLabel = "Chặt heo đen";
                    } else {
                        bonusScore = baseScore;
                        bonusLabel = "Chặt heo đỏ";
                    }
                    return true;
                }
            }
            break;
        case STRAIGHT:
            // Da danh sanh
            if (chosenType == STRAIGHT && chosenCards.length == recentCards.length) {
                if (chosenCards[chosenCards.length - 1] > recentCards[recentCards.length - 1])
                    return true;
            }
            break;
        case DOUBLE:
            // Da danh doi
            if (chosenType == DOUBLE) {
                // Only the higher card of each sorted pair is compared.
                if (chosenCards[1] > recentCards[1]) {
                    return true;
                }
            }
            // Neu da danh doi heo, chan doi heo
            if (recentCards[0] / 4 == 12) {
                if (chosenType == BOMB || chosenType == FOUR_PAIRS) {
                    // The higher card's suit decides the case. If it is black, both are black. If
                    // it is red and the lower card is also red, both are red. Otherwise the pair
                    // is mixed. With baseScore 10, the bonuses are 10, 20 and 15.
                    if ((recentCards[1] % 4) < 2) {
                        bonusScore = baseScore;
                        bonusLabel = "Chặt đôi heo đen";
                    } else if (recentCards[0] % 4 >= 2) {
                        bonusScore = baseScore * 2;
                        bonusLabel = "Chặt đôi heo đỏ";
                    } else {
                        bonusScore = baseScore + baseScore / 2;
                        bonusLabel = "Chặt đôi heo 1 đen 1 đỏ";
                    }
                    return true;
                }
            }
            break;
        case TRIPLE:
            // Da danh ba la
            if (chosenType == TRIPLE) {
                if (chosenCards[2] > recentCards[2]) {
                    return true;
                }
            }
            break;
        case THREE_PAIRS:
            // Da danh ba doi thong
            if (chosenType == THREE_PAIRS && chosenCards[5] > recentCards[5]
                    || chosenType == BOMB || chosenType == FOUR_PAIRS) {
                bonusScore = baseScore;
                bonusLabel = "Chặt 3 đôi thông";
                return true;
            }
            break;
        case FOUR_PAIRS:
            // Da danh bon doi thong
            if (chosenType == FOUR_PAIRS) {
                // Only four pairs with a higher top card beat four pairs. A bomb does not.
                if (chosenCards[7] > recentCards[7]) {
                    bonusScore = baseScore * 2;
                    bonusLabel = "Chặt 4 đôi thông";
                    return true;
                }
            }
            break;
        case BOMB:
            // Da danh tu quy
            if (chosenType == BOMB && chosenCards[3] > recentCards[3]
                    || chosenType == FOUR_PAIRS) {
                bonusScore = baseScore + baseScore / 2;
                bonusLabel = "Chặt tứ quý";
                return true;
            }
            break;
        }
        return false;
    }

    /**
     * Find three cards of the same rank, one of them with value > minValue;
     * if found return their indexes, if not return null
     */
    private static byte[] findPair(byte minValue, ArrayList allCards) {
        byte cardsLength = (byte) allCards.size();
        for (byte i = 0; i < cardsLength; i++) {
            byte[] temp = new byte[2];
            byte cardsSelected = 0;
            if (((Slot) allCards.get(i)).index > minValue) {
                for (byte j = 0; j < cardsLength; j++) {
                    if (j != i && ((Slot) allCards.get(i)).row == ((Slot) allCards
                            .get(j)).row) {
                        temp[cardsSelected] = j;
                        cardsSelected++;
                        if (cardsSelected == 2) {
                            byte[] found = { temp[0], temp[1], i };
                            return found;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find a straight in array of cards if find a straight, return it, else
     * return null
     * 
     */
    private static byte[] findStraight(byte minValue, ArrayList allCards,
            byte straightLength) {
        byte cardsLength = (byte) allCards.size();
        if (cardsLength < straightLength)
            return null;
        for (byte i = 0; i < cardsLength; i++) {
            if (((Slot) allCards.get(i)).index > minValue
                    && ((Slot) allCards.get(i)).row != 12) {
                byte[] straight = new byte[straightLength];
                straight[0] = i;
                for (int j = 1; j < straightLength; j++) {
                    boolean found = false;
                    for (byte k = 0; k < cardsLength; k++) {
                        if (((Slot) allCards.get(k)).row == ((Slot) allCards
                                .get(i)).row
                                - j) {
                            straight[j] = k;
                            if (j == straightLength - 1) {
                                return straight;
                            }
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Find a bomb with value > minValue (heo excluded); if find a
     * bomb, return it, if not return null
     */
    private static byte[] findQuad(int minValue, ArrayList allCards) {
        byte cardsLength = (byte) allCards.size();
        if (cardsLength < 4)
            return null;
        for (byte i = cardsLength; i-- > 0;) {
            byte[] temp = new byte[4];
            byte cardsSelected = 1;
            if (((Slot) allCards.get(i)).index > minValue
                    && ((Slot) allCards.get(i)).index < 48) {
                temp[0] = i;
                for (byte j = cardsLength; j-- > 0;) {
                    if (i != j
                            && ((Slot) allCards.get(i)).row == ((Slot) allCards
                                    .get(j)).row) {
                        temp[cardsSelected] = j;
                        cardsSelected++;
                        if (cardsSelected == 4) {
                            return temp;
                        }
                    }
                }
            }
        }
        return null;
    }

    // Find pairCount consecutive pairs (heo excluded) starting above minValue
    private static byte[] findPairRun(int minValue, ArrayList allCards,
            int pairCount) {
        byte[] temp = new byte[pairCount << 1];
        byte cardsLength = (byte) allCards.size();
        for (byte i = cardsLength; i-- > 0;) {
            byte cardsSelected = 0;
            if (((Slot) allCards.get(i)).index > minValue
                    && ((Slot) allCards.get(i)).index < 48) {
                for (int j = 0; j < pairCount; j++) {
                    byte sameCards = 0;
                    for (byte k = cardsLength; k-- > 0;) {
                        if (((Slot) allCards.get(k)).row == ((Slot) allCards
                                .get(i)).row
                                - j) {
                            sameCards++;
                            temp[cardsSelected] = k;
                            cardsSelected++;
                            if (sameCards == 2) {
                                break;
                            }
                        }
                    }
                    if (sameCards != 2) {
                        break;
                    }
                }
                // Only a complete run is returned. Partial results left in temp are overwritten by
                // the next start card.
                if (cardsSelected == pairCount << 1)
                    return temp;
            }
        }
        return null;
    }

    /**
     * returns a array of selected cards, array can be empty if none card is
     * selected
     * 
     */
    public static byte[] getSelectedCards(ArrayList allCards) {
        byte[] selectedCards;
        if (allCards == null || allCards.size() == 0) {
            selectedCards = new byte[0];
            return selectedCards;
        }
        ArrayList choose = new ArrayList();
        Slot slot;
        for (int i = 0, ni = allCards.size(); i < ni; i++) {
            slot = (Slot) allCards.get(i);
            if (slot.flipped) {
                choose.add(slot);
            }
        }
        int chooseSize = choose.size();
        selectedCards = new byte[chooseSize];
        for (int i = 0; i < chooseSize; i++) {
            selectedCards[i] = ((Slot) choose.get(i)).index;
        }
        sortCards(selectedCards);
        return selectedCards;
    }

    // goi y cho nguoi choi khi muon ha cac loai lon
    public static byte[] suggestCards(byte[] recentCards, ArrayList allCards) {
        byte selectedCard = -1;
        int size = allCards.size();
        // Read before the selection is cleared below. A suggestion must exceed both the last
        // played card and the player's highest selected card.
        byte[] chosen = getSelectedCards(allCards);
        if (recentCards != null && recentCards.length > 0) {
            selectedCard = recentCards[recentCards.length - 1];
        }
        if (chosen != null & chosen.length > 0) {
            if (chosen[chosen.length - 1] > selectedCard)
                selectedCard = chosen[chosen.length - 1];
        }

        byte[] suggest = null;
        if (allCards != null && allCards.size() != 0) {
            for (Iterator i = allCards.iterator(); i.hasNext();) {
                Slot slot = (Slot) i.next();
                if (slot.flipped) {
                    slot.toggle();
                }
            }
        }
        // When leading, the first card above the threshold is suggested, or else the first card.
        // These early returns toggle the card themselves and skip the loop at the end.
        if (recentCards == null || recentCards.length == 0) {
            byte temp;
            if (allCards.isEmpty() == false) {
                // Only SINGLE here
                for (int j = 0; j < size; j++) {
                    if (((Slot) allCards.get(j)).index > selectedCard) {
                        ((Slot) allCards.get(j)).toggle();
                        suggest = (new byte[] { (byte) j });
                        return suggest;
                    }
                }
                ((Slot) allCards.get(0)).toggle();
                suggest = (new byte[1]);
                return suggest;
            }
        } else if (recentCards.length == 1) {
            int cardsLength = allCards.size();
            // Codes 48..51 are the rank-12 cards, which three pairs, a bomb or four pairs can
            // beat.
            if (recentCards[0] == 48 || recentCards[0] == 49
                    || recentCards[0] == 50 || recentCards[0] == 51) {
                suggest = findPairRun(-1, allCards, 3);
                if (suggest == null) {
                    suggest = findQuad(-1, allCards);
                    if (suggest == null) {
                        suggest = findPairRun(-1, allCards, 4);
                    }
                }
            }
            if (suggest == null) {
                for (int i = 0; i < cardsLength; i++) {
                    if (((Slot) allCards.get(i)).index > selectedCard) {
                        ((Slot) allCards.get(i)).toggle();
                        suggest = (new byte[] { (byte) i });
                        return suggest;
                    }
                }
                // If the player's selection pushed the threshold past every card, retry against
                // the played card alone. For example, with played 20 and selected 30, cards above
                // 20 are tried.
                if (selectedCard > recentCards[recentCards.length - 1]) {
                    for (int i = 0; i < cardsLength; i++) {
                        if (((Slot) allCards.get(i)).index > recentCards[recentCards.length - 1]) {
                            ((Slot) allCards.get(i)).toggle();
                            suggest = (new byte[] { (byte) i });
                            return suggest;
                        }
                    }
                }
            }
        } else if (recentCards.length == 2) {
            byte lengthA = (byte) allCards.size();
            label0: for (byte i = 0; i < lengthA; i++) {
                suggest = new byte[2];
                if (((Slot) allCards.get(i)).index > selectedCard) {
                    for (byte j = 0; j < lengthA; j++) {
                        if (i != j
                                && ((Slot) allCards.get(i)).row == ((Slot) allCards
                                        .get(j)).row) {
                            suggest[0] = i;
                            suggest[1] = j;
                            break label0;
                        }
                    }

                }
                // Reached only when no match was found for card i; a match leaves the loop through
                // break label0 before this line.
                suggest = null;
            }
            // A played pair of rank-12 cards can also be beaten by a bomb or four pairs.
            if (suggest == null && recentCards[0] >= 48) {
                suggest = findQuad(-1, allCards);
                if (suggest == null) {
                    suggest = findPairRun(-1, allCards, 4);
                }
            }
        } else if (recentCards.length == 3) {
            if (isTriple(recentCards)) {
                suggest = findPair(selectedCard, allCards);
                if (suggest == null && selectedCard > recentCards[recentCards.length - 1]) {
                    suggest = findPair(recentCards[recentCards.length - 1], allCards);
                }
            } else {
                suggest = findStraight(selectedCard, allCards, (byte) recentCards.length);
            }
        } else if (recentCards.length == 4) { // Bon la
            if (isQuad(recentCards)) {
                suggest = findQuad(selectedCard, allCards);
                if (suggest == null) {
                    suggest = findPairRun(-1, allCards, 4);
                    if (suggest == null && selectedCard > recentCards[recentCards.length - 1])
                        suggest = findQuad(recentCards[recentCards.length - 1], allCards);
                }
            } else { // co the la sanh
                suggest = findStraight(selectedCard, allCards, (byte) recentCards.length);
            }
        } else if (recentCards.length == 5 || recentCards.length == 7
                || recentCards.length == 9 || recentCards.length == 11) {
            suggest = findStraight(selectedCard, allCards, (byte) recentCards.length);
        } else if (recentCards.length == 6) {
            if (isThreePairs(recentCards)) {
                suggest = findPairRun(selectedCard, allCards, 3);
                if (suggest == null)
                    suggest = findQuad(-1, allCards);
                if (suggest == null)
                    suggest = findPairRun(-1, allCards, 4);
            } else {
                suggest = findStraight(selectedCard, allCards, (byte) recentCards.length);
            }
        } else if (recentCards.length == 8) {
            // The threshold here is the played top card, not selectedCard.
            if (isFourPairs(recentCards)) // Must be four pairs
                suggest = findPairRun(recentCards[recentCards.length - 1], allCards, 4);
            else
                suggest = findStraight(selectedCard, allCards, (byte) recentCards.length);
        } else if (recentCards.length == 10) {
            suggest = findStraight(selectedCard, allCards, (byte) recentCards.length);
        }
        // Toggles the found cards so that they appear selected.
        if (suggest != null) {
            for (int i = 0; i < suggest.length; i++) {
                ((Slot) allCards.get(suggest[i])).toggle();
            }
        }
        return suggest;
    }

    /**
     * Get type of the given cards
     * 
     */
    public static byte getHandType(byte[] cards) {
        byte handType = -1;
        // La don
        if (cards.length == 1)
            handType = SINGLE;
        // La doi
        else if (cards.length == 2 && cards[0] / 4 == cards[1] / 4)
            handType = DOUBLE;
        // Ba la
        else if (isTriple(cards)) {
            handType = TRIPLE;
        } else if (isThreePairs(cards)) {
            handType = THREE_PAIRS;
        } else if (isFourPairs(cards)) {
            handType = FOUR_PAIRS;
        } else if (isQuad(cards)) { // Tu qui
            handType = BOMB;
        } else { // La sanh
            boolean isStraight = false;
            if (cards.length >= 3) {
                isStraight = true;
                for (int i = 1; i < cards.length; i++) {
                    // Each card must be exactly one rank above the previous one. For example, {0,
                    // 5, 9} has ranks 0, 1, 2 and is a straight.
                    if (cards[i - 1] / 4 != cards[i] / 4 - 1) {
                        isStraight = false;
                        break;
                    }
                }
                // A straight may not end on rank 12.
                if (cards[cards.length - 1] / 4 == 12)
                    isStraight = false;
            }

            if (isStraight)
                handType = STRAIGHT;
        }
        return handType;
    }

    private static boolean isTriple(byte[] cards) {
        boolean rs = false;
        if (cards.length == 3 && cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4) {
            rs = true;
        }
        return rs;
    }

    private static boolean isQuad(byte[] cards) {
        if (cards.length == 4 && cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4
                && cards[2] / 4 == cards[3] / 4) {
            return true;
        }
        return false;
    }

    private static boolean isThreePairs(byte[] cards) {
        // Positions alternate: an odd position repeats the previous rank and an even position is
        // one rank higher. For example, {4,5,8,9,12,13} has ranks 1,1,2,2,3,3 and returns true.
        // The top card may not be rank 12.
        if (cards.length == 6 && cards[5] / 4 != 12) {
            for (int i = 1; i < cards.length; i++) {
                if (i % 2 == 1 && cards[i - 1] / 4 != cards[i] / 4)
                    return false;
                if (i % 2 == 0 && cards[i - 1] / 4 != cards[i] / 4 - 1)
                    return false;
            }
            return true;
        }
        return false;
    }

    private static boolean isFourPairs(byte[] cards) {
        // Same alternating check as isThreePairs, over eight cards.
        if (cards.length == 8 && cards[7] / 4 != 12) {
            for (int i = 1; i < cards.length; i++) {
                if (i % 2 == 1 && cards[i - 1] / 4 != cards[i] / 4)
                    return false;
                if (i % 2 == 0 && cards[i - 1] / 4 != cards[i] / 4 - 1)
                    return false;
            }
            return true;
        }
        return false;
    }
}

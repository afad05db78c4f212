/*
 * Pairs a list of played cards with a hand for a TienLenCardsOnBoardView; both lists are stored as
 * given, not copied.
 */
package vn.me.iwin.ui.views;

import java.util.ArrayList;

final class TienLenCardState
{
    public ArrayList playedCards;
    public ArrayList hand;
    private TienLenCardsOnBoardView board;

    TienLenCardState(TienLenCardsOnBoardView board, ArrayList playedCards, ArrayList hand)
    {
        this.board = board;
        this.playedCards = playedCards;
        this.hand = hand;
    }
}

/*
 * Holds a card list for a PhomCardsOnBoardView; cards stays null until assigned.
 */
package vn.me.iwin.ui.views;

import java.util.ArrayList;

final class PhomHand
{
    public ArrayList cards;
    private PhomCardsOnBoardView board;

    PhomHand(PhomCardsOnBoardView view)
    {
        this.board = view;
    }
}

package vn.me.iwin.ui.views;

import vn.me.iwin.policy.Resettable;

final class PhomAnimationCallback implements Resettable
{
    private PhomCardsOnBoardView board;

    PhomAnimationCallback(PhomCardsOnBoardView view)
    {
        this.board = view;
    }

    /**
     * When the animation ends, the board's star is hidden.
     */
    @Override
    public final void reset()
    {
        board.hideStar();
    }
}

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
     * When the animation ends, the board's star is hidden and the cards hidden during their flight are shown.
     */
    @Override
    public final void reset()
    {
        board.hideStar();
        board.revealAnimatedCards();
    }
}

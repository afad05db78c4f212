/*
 * Chains card flights on an XiDachCardsOnBoardView. Each time an animation ends, the first queued
 * sprite is unselected and flown from the deck sprite to its own position, showing its bitmap if
 * pressed and the card back otherwise. The sprite is then removed from the queue. Once the queue
 * is empty, onAnimationEnd runs.
 */
package vn.me.iwin.ui.views;

import vn.me.iwin.model.SpriteItem;
import vn.me.iwin.policy.Resettable;

final class XiDachAnimationCallback implements Resettable
{
    private XiDachCardsOnBoardView board;

    XiDachAnimationCallback(XiDachCardsOnBoardView view)
    {
        this.board = view;
    }

    @Override
    public final void reset()
    {
        if (board.movingSprites.size() > 0) {
            SpriteItem sprite = (SpriteItem) board.movingSprites.get(0);
            sprite.selected = false;
            if (sprite.pressed) {
                board.animator.startAnimationWithRecycle(sprite.bitmap, (int) board.deckSprite.left, (int) board.deckSprite.top, (int) sprite.left, (int) sprite.top, false);
            } else {
                board.animator.startAnimationWithRecycle(board.cardBackBitmap, (int) board.deckSprite.left, (int) board.deckSprite.top, (int) sprite.left, (int) sprite.top, false);
            }
            board.movingSprites.remove(0);
        } else {
            board.onAnimationEnd();
        }
    }
}

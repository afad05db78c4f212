/*
 * Drives a card-dealing animation on a BaiCaoCardsOnBoardView, one step per message. Each message
 * moves the board's moving sprite to nextPosition, keeping it spriteWidth by spriteHeight, and
 * re-posts itself every 10 ms while animFrame is at most animFrameCount. When a flight ends, the
 * first pending move is flown from the deck sprite to its target, using its bitmap if pressed and
 * the card back otherwise, and is dropped from the queue. With the queue empty, finishDealing and
 * notifyAnimationEnd run.
 */
package vn.me.iwin.ui.views;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import vn.me.iwin.model.SpriteItem;

final class BaiCaoAnimationHandler extends Handler
{
    private BaiCaoCardsOnBoardView board;

    BaiCaoAnimationHandler(BaiCaoCardsOnBoardView view)
    {
        this.board = view;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // The old bounds are saved so that the redraw covers both the old and the new position.
        int oldLeft = (int) board.movingSprite.left;
        int oldTop = (int) board.movingSprite.top;
        int oldRight = (int) board.movingSprite.right;
        int oldBottom = (int) board.movingSprite.bottom;
        Point pos = board.nextPosition();
        board.movingSprite.left = pos.x;
        board.movingSprite.top = pos.y;
        board.movingSprite.right = board.movingSprite.left + (float) board.spriteWidth;
        board.movingSprite.bottom = board.movingSprite.top + (float) board.spriteHeight;

        if (board.animFrame <= board.animFrameCount) {
            board.animHandler.sendEmptyMessageDelayed(1, 10L);
        } else {
            if (board.pendingMoves.size() > 0) {
                SpriteItem nextMove = (SpriteItem) board.pendingMoves.get(0);
                nextMove.selected = false;
                if (nextMove.pressed) {
                    board.moveSprite(nextMove.bitmap, (int) board.deckSprite.left, (int) board.deckSprite.top, (int) nextMove.left, (int) nextMove.top);
                } else {
                    board.moveSprite(board.cardBackBitmap, (int) board.deckSprite.left, (int) board.deckSprite.top, (int) nextMove.left, (int) nextMove.top);
                }
                board.pendingMoves.remove(0);
            } else {
                board.finishDealing();
                board.notifyAnimationEnd();
            }
        }
        // Union of the old and new bounds; e.g. a move from (10,10,60,80) to (20,15,70,85)
        // invalidates (10,10,70,85).
        int minLeft = Math.min(oldLeft, (int) board.movingSprite.left);
        int minTop = Math.min(oldTop, (int) board.movingSprite.top);
        int maxRight = Math.max(oldRight, (int) board.movingSprite.right);
        int maxBottom = Math.max(oldBottom, (int) board.movingSprite.bottom);
        board.invalidate(minLeft, minTop, maxRight, maxBottom);
    }
}

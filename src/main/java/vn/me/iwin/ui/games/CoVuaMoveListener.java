/*
 * Turns Co Vua board touches and loaded moves into calls on boardAnimator, but only while
 * currentTurnColor equals the local player's id.
 */
package vn.me.iwin.ui.games;

import java.util.ArrayList;

import vn.me.iwin.app.Session;
import vn.me.iwin.policy.ItemActionListener;

final class CoVuaMoveListener implements ItemActionListener {
    private CoVuaBoardActivity activity;

    CoVuaMoveListener(CoVuaBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(int i) {
        // Maps the selected item to a piece code
        int val = i % 6 - 1;
        // For example, i = 3 gives 2 and i = 7 gives 0, while i = 0 or 6 gives -1, and each result
        // is narrowed to a byte.
        activity.boardAnimator.sendPromotion((byte) val);
    }

    @Override
    public final void onItemsLoaded(int x1, int y1, ArrayList arrayList) {
        // Off turn the loaded list is dropped; on turn it is set first, so it is already in place
        // when onSquareTouched runs.
        if (activity.currentTurnColor == Session.player.id) {
            activity.boardAnimator.setLegalMoves(arrayList);
            activity.boardAnimator.onSquareTouched(x1, y1);
        }
    }

    @Override
    public final boolean canSelect(int x1, int y1) {
        // The result is true on the player's turn, after the touch is forwarded; off turn it is
        // false and nothing is done.
        boolean result = false;
        if (activity.currentTurnColor == Session.player.id) {
            activity.boardAnimator.onSquareTouched(x1, y1);
            result = true;
        }
        return result;
    }
}

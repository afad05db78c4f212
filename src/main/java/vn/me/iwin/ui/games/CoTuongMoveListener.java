package vn.me.iwin.ui.games;

import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.policy.ItemActionListener;

final class CoTuongMoveListener implements ItemActionListener {
    private CoTuongBoardActivity activity;

    CoTuongMoveListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    /**
     * Plain item selection is ignored on this board.
     */
    @Override
    public final void onSelected(int i) {
        // Do nothing
    }

    @Override
    public final void onItemsLoaded(int x1, int y1, ArrayList arrayList) {
        // Moves are applied only on the local side's turn; otherwise the loaded list is dropped.
        if (activity.currentTurn == Session.player.id) {
            activity.turnTimer.setMoveList(arrayList);
            activity.forwardMove(x1, y1);
            activity.onMoveConfirmed(x1, y1);
        }
    }

    @Override
    public final boolean canSelect(int x1, int y1) {
        boolean result = false;
        // The controller is marked waiting before the move is tried; a refused move clears the
        // mark, so isWaiting is read only after both steps. Off turn this returns false with no
        // toast.
        if (activity.currentTurn == Session.player.id) {
            activity.turnTimer.markWaiting();
            activity.forwardMove(x1, y1);
            activity.onMoveConfirmed(x1, y1);
            result = activity.turnTimer.isWaiting();
            if (!result) {
                Toast.makeText(activity, R.string.chess_cannot_move, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }
}

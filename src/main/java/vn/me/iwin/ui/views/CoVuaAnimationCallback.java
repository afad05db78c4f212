/*
 * When an animation ends, applies the oldest recorded move: it writes the move's value into its
 * cell and makes that cell and piece the selection. It then clears hints, recomputes the check
 * state, drops the record and redraws. With no records it does nothing.
 */
package vn.me.iwin.ui.views;

import vn.me.iwin.policy.Resettable;

final class CoVuaAnimationCallback implements Resettable
{
    private CoVuaOnBoardView board;

    CoVuaAnimationCallback(CoVuaOnBoardView view)
    {
        this.board = view;
    }

    @Override
    public final void reset()
    {
        if (board.moveRecords.size() > 0) {
            CoVuaMove move = (CoVuaMove) board.moveRecords.get(0);
            board.board[move.row][move.column] = move.value;
            board.selectedCol = move.column;
            board.selectedRow = move.row;
            board.selectedPiece = move.value;
            board.clearHints();
            board.updateCheckState();
            board.moveRecords.remove(0);
            board.invalidate();
        }
    }
}

package vn.me.iwin.ui.views;

import vn.me.iwin.policy.Resettable;

final class BoardMoveListener implements Resettable {

    private CoTuongOnBoardView board;

    BoardMoveListener(CoTuongOnBoardView view) {
        this.board = view;
    }

    @Override
    public final void reset() {
        // Only acts while a move is in progress, meaning both coordinates differ from -1. The
        // lifted piece goes back into its cell, which also becomes the start cell; the move then
        // ends, and the rest of the board stays as it is.
        if (board.movingCol != -1 && board.movingRow != -1) {
            board.pieceGrid[board.movingRow][board.movingCol] = board.movingPiece;
            board.startCol = board.movingCol;
            board.startRow = board.movingRow;
            board.invalidateCell(board.movingRow, board.movingCol);
            board.clearHints();
            board.movingCol = board.movingRow = board.movingPiece = -1;
            board.invalidate();
        }
    }
}

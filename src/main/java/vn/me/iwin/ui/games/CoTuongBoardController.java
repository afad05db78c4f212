/*
 * Holds the local Co Tuong position in a BoardRules instance and turns taps on the on-screen board
 * into moves, and incoming opponent moves into animations. Cells use a 256-entry index with a
 * border of three rows and columns, so view coordinates are the index's row and column minus 3,
 * and when flipped is set, indexes are mirrored on the way in and out. A tap on one of the mover's
 * own pieces selects it and collects its legal targets. A later tap on another cell applies and
 * sends the move, while phase and animating gate further taps.
 */
package vn.me.iwin.ui.games;

import android.content.Context;

import java.util.ArrayList;

import vn.me.iwin.app.Cart;
import vn.me.iwin.model.Offset;
import vn.me.iwin.net.ChessMoveSender;
import vn.me.iwin.ui.views.CoTuongOnBoardView;
import vn.me.iwin.util.BoardRules;

final class CoTuongBoardController {

    /**
     * Static, so it is shared by every controller; the constructor sets it to the inverse of its
     * flip argument.
     */
    static boolean flipped;
    private int sourcePos;
    private boolean gameOver;
    private int cursorRow;
    private int cursorCol;
    byte[] pendingMove;
    int lastMove;
    private int stateCode;
    CoTuongOnBoardView boardView;
    boolean animating;
    boolean moveReady;
    /**
     * Volatile, so a write on one thread is seen by reads on another; handleTap ignores taps while
     * it is 2 or 3, and handleSelection while it is 2.
     */
    volatile int phase;
    private byte[] boardSnapshot;
    BoardRules board;
    private ArrayList moveList;
    private Context context;
    private ArrayList candidateMoves;
    private boolean waiting;
    private ChessMoveSender gameService;
    private Cart session;

    public CoTuongBoardController(Context c, CoTuongOnBoardView boardView, boolean flip) {
        pendingMove = null;
        waiting = false;
        gameService = ChessMoveSender.getInstance();
        context = c;
        this.boardView = boardView;
        session = Cart.getInstance();
        // -999 means no finished local move is waiting for updateState to take a snapshot.
        stateCode = -999;
        animating = false;
        moveReady = false;
        gameOver = false;
        cursorRow = 0;
        cursorCol = 9;
        boardSnapshot = new byte[256];
        board = new BoardRules();
        phase = 0;
        board.setPosition(BoardRules.startPositions[0]);
        candidateMoves = new ArrayList();
        moveList = new ArrayList();
        if (flip) {
            flipped = false;
        } else {
            flipped = true;
        }
        // With phase at 0 this always moves phase to 1, and on to 2 when the side to move and the
        // orientation match as tested in updateState.
        updateState();
    }

    static void applyOpponentMove(CoTuongBoardController controller, int from, int to) {
        // positions arrive as signed bytes
        int move = BoardRules.moveIndex(from < 0 ? from + 256 : from, to < 0 ? to + 256 : to);
        // Adding 256 undoes the byte wrap, so -86 becomes 170; the target cell is read before
        // tryApply overwrites it.
        byte captured = controller.board.cells[BoardRules.targetOf(move)];
        controller.board.tryApply(move);
        // A capture resets the board's counter, as tryMove does for local moves.
        if (captured > 0) {
            controller.board.resetCounter();
        }
        controller.lastMove = move;
        controller.phase = 1;
        // handleTap and handleSelection reject input while animating is true, and it is cleared
        // only after animateMove returns.
        controller.animating = true;
        controller.moveReady = true;
        controller.updateState();
        int source = BoardRules.sourceOf(controller.lastMove);
        int target = BoardRules.targetOf(controller.lastMove);
        // Only the displayed positions are mirrored; lastMove and the board keep the unmirrored
        // indexes.
        if (flipped) {
            source = BoardRules.mirror(source);
        }
        // Subtracting 3 strips the border, so view rows and columns start at 0.
        int fromCol = BoardRules.colOf(source) - 3;
        int fromRow = BoardRules.rowOf(source) - 3;
        int shownTarget;
        if (flipped) {
            shownTarget = BoardRules.mirror(target);
        } else {
            shownTarget = target;
        }
        int toCol = BoardRules.colOf(shownTarget) - 3;
        int toRow = BoardRules.rowOf(shownTarget) - 3;
        byte piece = controller.board.cells[target];
        // reduce the piece code to the index the view draws
        if (piece > 8 && piece < 16) {
            piece -= 9;
        }
        // For example, 10 becomes 1 and 20 becomes 3; 16 passes through unchanged. The mover is
        // the opponent, whose pieces the view draws at the top with the indexes 0..6.
        byte pieceType = piece > 16 ? (byte) (piece - 17) : piece;
        controller.boardView.animateMove(pieceType, fromRow, fromCol, toRow, toCol);
        controller.animating = false;
    }

    static void clearPendingMove(CoTuongBoardController controller) {
        controller.pendingMove = null;
    }

    /**
     * A local move leaves stateCode at 2, 4 or 6; once animating is clear this takes one snapshot
     * and resets stateCode to -999, so the snapshot is not repeated.
     */
    final void updateState() {
        if (!animating && (stateCode == 2 || stateCode == 4 || stateCode == 6)) {
            takeSnapshot();
            stateCode = -999;
        }
        if (phase == 0) {
            phase = 1;
            boolean flag;
            if (board.side == 0) {
                flag = true;
            } else {
                flag = false;
            }
            // Takes the snapshot, which sets phase 2, when side 0 is to move on a flipped board,
            // or another side is to move on an unflipped one.
            if (flag ? flipped : !flipped) {
                takeSnapshot();
            }
        }
    }

    private void tryMove() {
        // The +3 adds the border back, and mirroring maps a tap on the flipped view to the real
        // cell.
        int i3 = BoardRules.cellIndex(cursorRow + 3, cursorCol + 3);
        if (flipped) {
            i3 = BoardRules.mirror(i3);
        }
        // A cell holding a piece of the side to move starts a new selection; any other cell is
        // treated as the move target.
        if ((board.cells[i3] & BoardRules.playerMask(board.side)) != 0) {
            lastMove = 0;
            sourcePos = i3;
            candidateMoves.clear();
            // Each valid cell is tested once as a target, together with its mirror.
            for (int i4 = 0; i4 < 256; i4++) {
                // Skipping cells whose mirror is smaller visits each mirror pair once, from its
                // lower index; a cell that is its own mirror is tested once because of the i5 !=
                // i4 check.
                if (!BoardRules.isValidCell(i4) || BoardRules.mirror(i4) < i4) {
                    continue;
                }
                if (board.isLegal(BoardRules.moveIndex(sourcePos, i4))) {
                    candidateMoves.add(Integer.valueOf(i4));
                }
                int i5 = BoardRules.mirror(i4);
                if (i5 != i4 && board.isLegal(BoardRules.moveIndex(sourcePos, i5))) {
                    candidateMoves.add(Integer.valueOf(i5));
                }
            }

            // The returned list is not used here; the call refreshes the moveList field.
            buildMoveList();
        } else {
            // Positions are cast to bytes, so an index above 127 is stored as a negative value,
            // the form that applyOpponentMove turns back by adding 256.
            pendingMove = new byte[2];
            pendingMove[0] = (byte) sourcePos;
            pendingMove[1] = (byte) i3;
            boolean flag = false;
            // sourcePos is 0 when nothing is selected, since it starts at 0 and is reset after
            // each applied move.
            if (sourcePos > 0) {
                int i = BoardRules.moveIndex(sourcePos, i3);
                if (board.isLegal(i)) {
                    byte byte0 = board.cells[BoardRules.targetOf(i)];
                    System.arraycopy(board.cells, 0, boardSnapshot, 0, 256);
                    if (board.tryApply(i)) {
                        if (byte0 > 0) {
                            board.resetCounter();
                        }
                        animating = true;
                        // 6 when the move ends the game; otherwise 4 for a capture (the target
                        // held a positive code) and 2 for a plain move.
                        stateCode = board.isOver() ? 6 : byte0 <= 0 ? 2 : 4;
                        sourcePos = 0;
                        lastMove = i;
                        flag = true;
                    } else {
                        flag = false;
                        waiting = false;
                    }
                }
            }
            // Only an applied move is sent; an illegal or rejected move clears waiting and the
            // pending bytes without contacting the server.
            if (flag) {
                ChessMoveSender.sendQuad(session.kind, session.slot, pendingMove[0], pendingMove[1]);
                pendingMove = null;
                return;
            }
            waiting = false;
            pendingMove = null;
        }
    }

    /**
     * Rebuilds moveList in place with one Offset per candidate, mirroring back when flipped so the
     * offsets match the displayed board; a null candidate list leaves it empty.
     */
    private ArrayList buildMoveList() {
        if (moveList == null) {
            moveList = new ArrayList();
        }
        moveList.clear();
        if (candidateMoves != null) {
            for (int i = 0; i < candidateMoves.size(); i++) {
                Integer integer = (Integer) candidateMoves.get(i);
                int index;
                if (flipped) {
                    index = BoardRules.mirror(integer);
                } else {
                    index = integer.intValue();
                }
                int offsetX = BoardRules.colOf(index) - 3;
                int offsetY = BoardRules.rowOf(index) - 3;
                Offset point = new Offset();
                point.offsetY = offsetY;
                point.offsetX = offsetX;
                moveList.add(point);
            }
        }

        return moveList;
    }

    private void takeSnapshot() {
        phase = 2;
        System.arraycopy(board.cells, 0, boardSnapshot, 0, 256);
    }

    public final void setReady() {
        moveReady = true;
    }

    public final void setCursor(int i, int j) {
        // Out-of-range input leaves the cursor unchanged; j, limited to 0..8, becomes cursorRow,
        // and i, limited to 0..9, becomes cursorCol.
        if (j >= 0 && j <= 8 && i <= 9 && i >= 0) {
            cursorRow = j;
            cursorCol = i;
        }
    }

    public final void setMoveList(ArrayList arraylist) {
        moveList = arraylist;
    }

    public final void handleTap(boolean flag) {
        if (!animating && phase != 2 && phase != 3 && flag) {
            tryMove();
        }
    }

    public final void handleSelection(int i, int j) {
        // Acts only when the selection equals the stored cursor, so setCursor must first be called
        // with the same values.
        if (!animating && j >= 0 && j <= 8 && i <= 9 && i >= 0 && j == cursorRow && i == cursorCol && phase != 2) {
            tryMove();
        }
    }

    public final boolean isGameOver() {
        return gameOver;
    }

    public final boolean isWaiting() {
        return waiting;
    }

    public final void markWaiting() {
        waiting = true;
    }
}

/*
 * Runs one player's falling-block board: a 10-column by 22-row grid with row 0 at the top, pieces
 * taken in a loop from a given sequence, and garbage rows queued from outside. setPieceSequence
 * must come before start, which builds the grid and spawns the first piece; then movePiece applies
 * input commands, while the activity's timerHandler carries the drop tick (-2) and lock delay (-3)
 * that this class posts and cancels. A landed piece goes to lockPiece, which writes it into the
 * grid, pushes in garbage, clears full rows, reports the placement through AppSession.sendSeven
 * and spawns the next piece.
 */
package vn.me.iwin.ui.games;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Cart;
import vn.me.iwin.model.Block;
import vn.me.iwin.model.BlockRow;
import vn.me.iwin.model.Brick;
import vn.me.iwin.net.AppSession;
import vn.me.iwin.ui.views.TerisOnBoardView;

public final class TetrisGame {

    /**
     * The piece under control; movePiece only ever swaps in an altered clone, never edits it in
     * place.
     */
    private Brick currentPiece;
    /**
     * Preview piece, created one spawn ahead from the sequence; null until the first spawn after
     * start.
     */
    private Brick nextPiece;
    /**
     * Grid rows indexed by y, 0 at the top and 21 at the bottom, with cells indexed by x from 0 to
     * 9; a null cell counts as free in collides. Built only by start.
     */
    private BlockRow[] rows;
    private boolean gameStarted;
    /**
     * Hole column for each queued garbage row in order, -1 marking a free slot; 21 slots,
     * allocated by start.
     */
    private byte[] pendingGarbage;
    /**
     * Indices of the full rows found at the last lock, handed to boardView.clearRows.
     */
    private int[] clearedRows;
    private TetrisBoardActivity activity;
    private int spawnColumn;
    boolean playing;
    private long lastTickTime;
    /**
     * Landing shadow of the current piece, recomputed after each move that does not land it.
     */
    private Brick ghostPiece;
    private final ArrayList pendingClears;
    /**
     * Rows cleared since start, shown in ownTimeText.
     */
    private int totalRows;
    private byte[] pieceSequence;
    /**
     * Index in pieceSequence of the preview piece; wraps to 0 after the last entry.
     */
    private short pieceIndex;
    /**
     * Sequence index of the current piece, sent in each report; -1 before the first spawn.
     */
    private short lastPieceId;
    private short startLevel;
    private boolean ready;
    /**
     * Milliseconds between drop ticks and also the lock delay; 500 at level 1 down to 100 at level
     * 5.
     */
    int dropDelay;
    public int level;
    private boolean hasFullRows;
    /**
     * Running points, kept in the height of this Size by addScore; replaced by start.
     */
    vn.me.iwin.model.Size score;
    /**
     * True while a piece is under control; movePiece does nothing when false.
     */
    boolean pieceFalling;
    /**
     * Set inside lockPiece to decide whether a new piece is spawned at its end.
     */
    private boolean needsSpawn;
    /**
     * Garbage rows to push in at the next lock.
     */
    private int pendingGarbageCount;
    /**
     * Garbage rows pushed in during the current lock, subtracted from the reported y offset, then
     * zeroed.
     */
    private int garbageSent;
    /**
     * True while a -3 lock message is queued for a landed piece.
     */
    boolean lockPending;
    /**
     * Row offset and time at which the current piece landed; both -1 when no landing is recorded.
     */
    private int lockRow;
    private long lockStartTime;
    private Cart session;
    private AppSession moveReporter;
    private TerisOnBoardView boardView;

    /**
     * Sets defaults only; the grid, garbage slots and score exist after start, and movePiece does
     * nothing before then because pieceFalling is false.
     */
    public TetrisGame(TetrisBoardActivity activity, TerisOnBoardView boardView) {
        this.activity = activity;
        spawnColumn = 4;
        playing = true;
        lastTickTime = 0L;
        ghostPiece = null;
        pendingClears = new ArrayList();
        totalRows = 0;
        pieceSequence = null;
        pieceIndex = 0;
        ready = false;
        dropDelay = 500;
        level = 1;
        lastPieceId = -1;
        startLevel = 1;
        hasFullRows = false;
        score = null;
        pieceFalling = false;
        needsSpawn = false;
        pendingGarbageCount = 0;
        garbageSent = 0;
        lockPending = false;
        lockRow = -1;
        lockStartTime = -1L;
        session = Cart.getInstance();
        moveReporter = AppSession.getInstance();
        this.boardView = boardView;
    }

    /**
     * True when any block lies left of column 0.
     */
    private static boolean touchesLeftWall(Brick piece) {
        boolean result = false;
        for (int i = 0; i < piece.blocks.length; i++) {
            if (piece.blocks[i].x < 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True when any block lies at column 10 or beyond, past the 10-column grid.
     */
    private static boolean touchesRightWall(Brick piece) {
        boolean result = false;
        for (int i = 0; i < piece.blocks.length; i++) {
            if (piece.blocks[i].x >= 10) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Promotes the preview to current piece, or on the first spawn after start builds it from
     * pieceSequence[pieceIndex], then advances the index and builds a new preview. Example with 7
     * entries: index 6 spawns that entry and wraps to 0, so the preview is entry 0. Does nothing
     * once playing is false; pieceSequence must be set.
     */
    private void spawnPiece() {
        if (playing) {
            pieceFalling = true;
            // pieceIndex still points at the entry the preview came from, so this is the new
            // current piece's index.
            lastPieceId = pieceIndex;
            currentPiece = nextPiece != null ? nextPiece : Brick.create(pieceSequence[pieceIndex]);
            if (pieceIndex < pieceSequence.length - 1) {
                pieceIndex++;
            } else {
                pieceIndex = 0;
            }
            nextPiece = Brick.create(pieceSequence[pieceIndex]);
            // A piece that overlaps on arrival ends the game, reported with y offset -1 instead of
            // a landing row.
            if (collides(currentPiece)) {
                playing = false;
                AppSession.sendSeven(session.kind, session.slot, (byte) lastPieceId,
                        (byte) currentPiece.getType(), (byte) currentPiece.getRotation(),
                        (byte) currentPiece.getXOffset(), (byte) -1);
            }
            // The board and preview image are updated even when the game has just ended.
            boardView.setActivePiece(currentPiece);
            boardView.setNextPiece(nextPiece);
            activity.nextImage.setImageBitmap(boardView.renderPreview(nextPiece));
        }
    }

    /**
     * True when any block is outside columns 0-9 or rows 0-21, or on an occupied cell. The bounds
     * tests come first so the grid lookup never indexes outside the arrays.
     */
    private boolean collides(Brick piece) {
        for (int i = 0; i < piece.blocks.length; i++) {
            int y = piece.blocks[i].y;
            int x = piece.blocks[i].x;
            if (x < 0 || x >= 10 || y < 0 || y > 21 || rows[y].blocks[x] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets every round value, fills the garbage slots with -1, creates a new score and 22 empty
     * rows, then spawns the first piece; it posts no drop tick itself.
     */
    public final void start() {
        pieceFalling = true;
        garbageSent = 0;
        pendingGarbage = new byte[21];
        for (int i = 0; i < pendingGarbage.length; i++) {
            pendingGarbage[i] = -1;
        }
        pendingGarbageCount = 0;
        level = 1;
        lastPieceId = -1;
        startLevel = 1;
        totalRows = 0;
        pieceIndex = 0;
        playing = true;
        dropDelay = 500;
        lockPending = false;
        lockRow = -1;
        lockStartTime = -1L;
        ghostPiece = null;
        nextPiece = null;
        currentPiece = null;
        if (score != null) {
            score = null;
        }
        score = new vn.me.iwin.model.Size();
        gameStarted = true;
        rows = new BlockRow[22];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new BlockRow();
        }
        spawnPiece();
        ready = true;
    }

    /**
     * Levels 1 to 5 set dropDelay from 500 down to 100 ms in 100 ms steps, so level 3 gives 300;
     * other values change level but keep the previous delay, and the same level changes nothing.
     */
    public final void setLevel(byte newLevel) {
        if (newLevel != level) {
            level = newLevel;
            switch (newLevel) {
                case 1: dropDelay = 500; break;
                case 2: dropDelay = 400; break;
                case 3: dropDelay = 300; break;
                case 4: dropDelay = 200; break;
                case 5: dropDelay = 100; break;
                default: break;
            }
        }
    }

    /**
     * Needs start first, since score is null until then.
     */
    public final void addScore(int points) {
        score.setHeight(score.getHeight() + points);
    }

    /**
     * Adds count to the queued height and fills free (-1) slots in order with the given hole
     * columns, stopping when holes run out; surplus holes with no free slot are dropped. Example:
     * slots 5, -1, -1 and holes 2, 7 become 5, 2, 7. Needs start first, for pendingGarbage.
     */
    public final void addGarbage(int count, byte[] holes) {
        int holeIdx = 0;
        pendingGarbageCount += count;
        for (int i = 0; i < pendingGarbage.length; i++) {
            if (pendingGarbage[i] != -1) continue;
            if (holeIdx >= holes.length) break;
            pendingGarbage[i] = holes[holeIdx];
            holeIdx++;
        }
    }

    public final void setPieceSequence(byte[] sequence) {
        pieceSequence = sequence;
    }

    /**
     * Ends the round: no piece falls any more, input is ignored and the drop tick (-2, see the
     * handler) is no longer re-posted. A pending lock delay (-3) is cancelled.
     */
    static void stopGame(TetrisGame game) {
        game.playing = false;
        game.pieceFalling = false;
        game.activity.timerHandler.removeMessages(-3);
    }

    /**
     * Drops the lock timing and the queued garbage of the finished round; start() builds the next.
     */
    static void resetGame(TetrisGame game) {
        game.lockPending = false;
        game.lockRow = -1;
        game.lockStartTime = -1L;
        game.ghostPiece = null;
        game.pendingGarbageCount = 0;
        game.garbageSent = 0;
    }

    /**
     * The server's garbage height: the rows pushed under the stack at the next lock, with the holes
     * stored by addGarbage.
     */
    static void setGarbage(TetrisGame game, byte height) {
        // Unlike addGarbage, this replaces the queued count instead of adding to it, and leaves
        // the holes alone.
        game.pendingGarbageCount = height;
    }

    /**
     * Fixes the current piece in the grid and moves the round on; movePiece calls it on a hard
     * drop and when a landed piece has waited past dropDelay on its landing row.
     */
    public final void lockPiece() {
        // No drop tick may fire while the grid is rebuilt; it is posted again at the end if the
        // game is still on.
        activity.timerHandler.removeMessages(-2);
        // Each block goes into the cell at its own x and y.
        for (int i = 0; i < currentPiece.blocks.length; i++) {
            int x = currentPiece.blocks[i].x;
            int y = currentPiece.blocks[i].y;
            rows[y].blocks[x] = currentPiece.blocks[i];
        }
        pieceFalling = false;
        needsSpawn = true;
        ghostPiece = null;
        int clearedCount = 0;
        // Garbage pushes the stack up: with g queued rows, rows 0 to 21-g take the rows g below
        // them, so the top g rows are lost, and rows 22-g to 21 become garbage. Example g = 2:
        // rows 0-19 take old rows 2-21, and rows 20 and 21 use holes pendingGarbage[0] and [1].
        if (pendingGarbageCount > 0) {
            int garbageCount = pendingGarbageCount;
            int row = 0;
            for (int i = 0; i <= 21; i++) {
                if (i >= 21 - garbageCount + 1) {
                    BlockRow garbageRow = new BlockRow();
                    int hole = pendingGarbage[row];
                    for (int j = 0; j < garbageRow.blocks.length; j++) {
                        // Every cell but the hole column is filled; a hole of -1 matches no
                        // column, so that row has no gap.
                        garbageRow.blocks[j] = (j == hole) ? null : new Block(7, j, i);
                    }
                    rows[i] = garbageRow;
                    row++;
                } else {
                    rows[i] = rows[i + garbageCount];
                }
                // Each row object is renumbered to its new index.
                rows[i].setRow(i);
            }
            pendingClears.clear();
            // Kept for the report below; the queue and its hole slots are then emptied.
            garbageSent = garbageCount;
            pendingGarbageCount = 0;
            for (int i = 0; i < pendingGarbage.length; i++) {
                pendingGarbage[i] = -1;
            }
        }
        if (!hasFullRows) {
            ArrayList clearedRowsList = new ArrayList();
            // Full rows are found from the top down; successive ones alternate between pressLeft
            // and pressRight, so the first and third get pressLeft and the second pressRight.
            for (int row = 0; row <= 21; row++) {
                if (rows[row].isFull()) {
                    if (clearedCount % 2 == 0) {
                        rows[row].pressLeft();
                    } else {
                        rows[row].pressRight();
                    }
                    hasFullRows = true;
                    clearedCount++;
                    clearedRowsList.add(Integer.valueOf(row));
                }
            }
            // The found indices are copied in top-down order for boardView.clearRows.
            clearedRows = new int[clearedCount];
            for (int idx = 0; idx < clearedCount; idx++) {
                clearedRows[idx] = ((Integer) clearedRowsList.get(idx)).intValue();
            }
        }
        if (clearedCount > 0) {
            needsSpawn = false;
        }
        totalRows = clearedCount + totalRows;
        // Reports kind and slot from the Cart, the piece's sequence index, type, rotation, x
        // offset and y offset. Subtracting garbageSent gives the row the piece holds after the
        // push: a piece locked at offset 18 under 2 garbage rows reports 16.
        AppSession.sendSeven(session.kind, session.slot, (byte) lastPieceId,
                (byte) currentPiece.getType(), (byte) currentPiece.getRotation(),
                (byte) currentPiece.getXOffset(), (byte) (currentPiece.getYOffset() - garbageSent));
        garbageSent = 0;
        if (hasFullRows) {
            hasFullRows = false;
            if (playing) {
                // Each full row, top to bottom, is removed by moving every row above it down one
                // and putting an empty row at the top; rows below are untouched, so the scan can
                // go on downward. Skipped once the game is over, leaving full rows in place.
                for (int row = 0; row <= 21; row++) {
                    if (rows[row].isFull()) {
                        for (int shift = row; shift > 0; shift--) {
                            rows[shift] = rows[shift - 1];
                            rows[shift].setRow(shift);
                        }
                        rows[0] = new BlockRow();
                        // resetFlags applies to the row that has just moved into this index.
                        rows[row].resetFlags();
                    }
                }
            }
            needsSpawn = true;
            boardView.setBoard(rows);
            boardView.clearRows(clearedRows);
            activity.ownTimeText.setText(activity.getString(R.string.tetris_row) + " " + totalRows);
        } else {
            boardView.setBoard(rows);
        }
        // Spawns the next piece, which may end the game and so stop the tick below.
        if (needsSpawn) {
            needsSpawn = false;
            spawnPiece();
        } else {
            boardView.setActivePiece(currentPiece);
        }
        // The drop tick for the new piece is posted only while playing, so a spawn that ended the
        // game leaves no tick.
        if (playing) {
            lockPending = false;
            activity.timerHandler.sendMessageDelayed(activity.timerHandler.obtainMessage(-2), dropDelay);
        }
        // The landing record is cleared for the new piece.
        lockRow = -1;
        lockStartTime = -1L;
    }

    /**
     * Commands: 1 and 2 rotate (true/false), 3 left, 4 right, 5 and 7 one row down, 6 hard drop, 8
     * and 9 slide to a wall. Returns false when nothing is falling, the game is over, or after a
     * hard drop or a lock.
     */
    public final synchronized boolean movePiece(int command) {
        // synchronized keeps calls on this game from overlapping, including the lockPiece runs
        // inside. validMove ends true for any command while a piece falls and the game is on, even
        // when the move was blocked.
        boolean validMove = false;
        if (pieceFalling && playing) {
            // Any input during a pending lock restarts the drop tick. The piece locks now only if
            // it has stayed on lockRow for longer than dropDelay, and the command is not applied to
            // the next piece.
            if (lockPending) {
                lockPending = false;
                activity.timerHandler.removeMessages(-3);
                activity.timerHandler.sendMessageDelayed(activity.timerHandler.obtainMessage(-2), dropDelay);
                // Example: dropDelay 500, landed on row 17 at t=1000; input at t=1600 with the
                // piece still on row 17 locks it, while input at t=1400 only reposts the tick.
                if (System.currentTimeMillis() - lockStartTime > (long) dropDelay
                        && currentPiece.getYOffset() == lockRow) {
                    lockPiece();
                    return false;
                }
            }
            // All changes go to a clone; currentPiece only takes it once the new place is checked.
            Brick testPiece = currentPiece.clone();
            boolean locked = false;
            switch (command) {
                case 1:
                    testPiece.rotate(true);
                    if (collides(testPiece)) {
                        // On a collision past the left wall the turn is undone and the piece moves
                        // one column right; past the right wall it is undone and moved one column
                        // left. Whatever testPiece ends as is kept only if it is free.
                        if (touchesLeftWall(testPiece)) {
                            testPiece.rotate(false);
                            testPiece.shiftRight();
                            if (!collides(testPiece)) {
                                currentPiece = testPiece;
                                break;
                            }
                        }
                        if (touchesRightWall(testPiece)) {
                            testPiece.rotate(false);
                            testPiece.shiftLeft();
                            if (!collides(testPiece)) {
                                currentPiece = testPiece;
                                break;
                            }
                        }
                    }
                    if (!collides(testPiece)) {
                        currentPiece = testPiece;
                    }
                    break;
                case 2:
                    // Same pattern for the other turn direction, but only one wall branch runs
                    // (else if), and a branch undoes the turn and shifts one column.
                    testPiece.rotate(false);
                    if (collides(testPiece)) {
                        if (touchesLeftWall(testPiece)) {
                            testPiece.rotate(true);
                            testPiece.shiftLeft();
                            if (!collides(testPiece)) {
                                currentPiece = testPiece;
                                break;
                            }
                        } else if (touchesRightWall(testPiece)) {
                            testPiece.rotate(true);
                            testPiece.shiftRight();
                            if (!collides(testPiece)) {
                                currentPiece = testPiece;
                                break;
                            }
                        }
                    }
                    if (!collides(testPiece)) {
                        currentPiece = testPiece;
                    }
                    break;
                case 3:
                    testPiece.shiftLeft();
                    if (!collides(testPiece)) {
                        currentPiece = testPiece;
                    }
                    break;
                case 4:
                    testPiece.shiftRight();
                    if (!collides(testPiece)) {
                        currentPiece = testPiece;
                    }
                    break;
                case 5:
                case 7:
                    // A blocked one-row move marks the piece as landed; it is not locked yet.
                    testPiece.moveDown();
                    if (!collides(testPiece)) {
                        currentPiece = testPiece;
                    } else {
                        locked = true;
                    }
                    break;
                case 6:
                    // Steps down until the first collision, then one row back: the lowest free
                    // place. Example: free down to offset 17, blocked at 18, so 17. The piece then
                    // locks at once.
                    while (!collides(testPiece)) {
                        testPiece.moveDown();
                    }
                    testPiece.moveUp();
                    currentPiece = testPiece;
                    locked = true;
                    break;
                case 8:
                    // Slides left until blocked, then one column back to the last free place; case
                    // 9 does the same to the right.
                    while (!collides(testPiece)) {
                        testPiece.shiftLeft();
                    }
                    testPiece.shiftRight();
                    currentPiece = testPiece;
                    break;
                case 9:
                    while (!collides(testPiece)) {
                        testPiece.shiftRight();
                    }
                    testPiece.shiftLeft();
                    currentPiece = testPiece;
                    break;
                default:
                    break;
            }
            if (!locked) {
                // The shadow is a clone dropped the same way as a hard drop; then the piece and
                // shadow go to the view.
                ghostPiece = currentPiece.clone();
                Brick shadow = ghostPiece.clone();
                while (!collides(shadow)) {
                    shadow.moveDown();
                }
                shadow.moveUp();
                ghostPiece = shadow;
                boardView.setActivePiece(currentPiece);
                boardView.setGhostPiece(ghostPiece);
            } else if (command == 6) {
                // A hard drop locks now and reports false.
                lockPiece();
                return false;
            } else {
                // the piece has landed: wait one drop delay before locking it
                if (!lockPending) {
                    lockPending = true;
                    activity.timerHandler.sendMessageDelayed(activity.timerHandler.obtainMessage(-3), dropDelay);
                    activity.timerHandler.removeMessages(-2);
                    if (lockRow != -1 && lockRow < currentPiece.getYOffset()) {
                        lockStartTime = -1L;
                    }
                    if (lockStartTime == -1L) {
                        lockStartTime = System.currentTimeMillis();
                        lockRow = currentPiece.getYOffset();
                    }
                }
            }
            validMove = true;
        }
        return validMove;
    }

}

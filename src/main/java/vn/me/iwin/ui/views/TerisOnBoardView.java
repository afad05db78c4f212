/*
 * Draws a falling-block board sized from the display height and turns touches into calls on a
 * StateController. The game pushes state in through setBoard, setActivePiece, setGhostPiece,
 * setGarbageRows and clearRows; the piece and garbage setters dirty only the cells they change,
 * and onDraw paints grid, fallen blocks or the clear animation, active piece, ghost piece and
 * garbage column in that order. clearRows copies the board so the explosion is drawn from a
 * snapshot until finishExplosion returns to the live board. Bitmaps are scaled once in the
 * constructor, so cellSize stays fixed for the view's life.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.Block;
import vn.me.iwin.model.BlockRow;
import vn.me.iwin.model.Brick;
import vn.me.iwin.policy.StateController;
import vn.me.iwin.util.BitmapScaler;

/**
 * Draws a 10x21 block board with fallen blocks, the active piece, a ghost piece and a garbage
 * counter column on the right. Touch gestures are forwarded to the StateController.
 */
public class TerisOnBoardView extends View {

    private final int rowCount = 10;
    /**
     * Used by onDraw as the count of drawn rows, not columns; the 10 columns appear as literals.
     */
    private final int columnsVisible = 21;
    private final int spawnColumn = 3;
    /**
     * Drawn with movedIcon instead of colored bricks, after the active piece.
     */
    private Brick ghostPiece = null;
    /**
     * Kept by reference without copying and read on each draw; null draws an empty grid.
     */
    private BlockRow[] fallenBlocks;
    private Brick activePiece;
    private StateController gameListener;
    private Bitmap[] explosionFrames;
    private Context context;

    /**
     * Scaled bricks in brickResIds order; block.color and the Brick type both index it, so valid
     * values run 0 to 7, and index 6 also serves as the garbage brick.
     */
    private ArrayList brickBitmaps;
    private Bitmap movedIcon;
    private final int[] brickResIds = {
            R.drawable.teris_brick_yellow, R.drawable.teris_brick_bluish,
            R.drawable.teris_brick_blue, R.drawable.teris_brick_green, R.drawable.teris_brick_green_litle,
            R.drawable.teris_brick_purple, R.drawable.teris_brick_red, R.drawable.teris_brick_gray};
    private Paint gridPaint;
    private int screenHeight;
    /**
     * Side of one square cell in pixels; each drawn position is a cell count times cellSize plus a
     * 3 px inset.
     */
    int cellSize;
    int boardWidth;
    private Brick nextPiece;
    private final int startRow = 1;
    private final int columnCount = 10;
    private final int previewSize = 4;
    /**
     * Non-null only while a row clear is shown; onDraw then uses snapshotBlocks and explosion
     * frames instead of fallenBlocks.
     */
    int[] clearedRows;
    /**
     * Indexes explosionFrames, so it must stay between 0 and 3.
     */
    int explosionFrame = 0;
    /**
     * Copy of the board taken by clearRows, with the cleared rows set to null.
     */
    BlockRow[] snapshotBlocks;
    Handler animHandler = new TerisTickHandler(this);
    private int garbageRows;
    private boolean touchDragging = false;
    private float touchDownX;
    private float touchDownY;
    private boolean dragMoved = false;
    private long touchDownTime;
    /**
     * Drag distances in cells: 0.6 fires one step and 1.5 marks it as a long one; a release counts
     * as a tap only within 200 ms and with no step fired.
     */
    private final float slideThreshold = 0.6f;
    private final float rotateThreshold = 1.5f;
    private final int tapTimeoutMs = 200;

    public TerisOnBoardView(Context appContext, AttributeSet attrs) {
        super(appContext, attrs);
        this.context = appContext;
        initBitmaps();
    }

    /**
     * Marks one cellSize-high strip across the full board width, row cells below the top inset,
     * for redraw.
     */
    void invalidateRow(int row) {
        int top = cellSize * row + 3;
        invalidate(0, top, boardWidth, cellSize + top);
    }

    private void initBitmaps() {
        gridPaint = new Paint(Paint.DITHER_FLAG);
        gridPaint.setColor(Color.GRAY);

        // Taken from the default display, not from the parent, so the view claims the full display
        // height in any layout.
        screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // The game's rows 1 to 21 fill the display height less 3px top and bottom (row 0, where
        // pieces appear, stays above). Example: height 846 gives cellSize 40 and boardWidth
        // 40 * 11 + 6 = 446, which is ten columns plus the garbage column.
        cellSize = (screenHeight - 6) / 21;
        boardWidth = (cellSize * 11 + 6);

        // List index equals the position in brickResIds, which is how a color number picks its
        // bitmap.
        brickBitmaps = new ArrayList();
        for (int resId : brickResIds) {
            Bitmap brick = BitmapScaler.fitBitmap(new Matrix(), BitmapFactory.decodeResource(context.getResources(), resId), cellSize, cellSize, false);
            brickBitmaps.add(brick);
        }
        movedIcon = BitmapScaler.fitBitmap(new Matrix(), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_moved), cellSize, cellSize, false);


        // Four frames, chosen in onDraw by explosionFrame.
        explosionFrames = new Bitmap[4];
        explosionFrames[0] = BitmapScaler.fitBitmap(new Matrix(), BitmapFactory.decodeResource(context.getResources(),
                R.drawable.teris_asteroid_explode1), cellSize, cellSize, false);
        explosionFrames[1] = BitmapScaler.fitBitmap(new Matrix(), BitmapFactory.decodeResource(context.getResources(),
                R.drawable.teris_asteroid_explode2), cellSize, cellSize, false);
        explosionFrames[2] = BitmapScaler.fitBitmap(new Matrix(), BitmapFactory.decodeResource(context.getResources(),
                R.drawable.teris_asteroid_explode3), cellSize, cellSize, false);
        explosionFrames[3] = BitmapScaler.fitBitmap(new Matrix(), BitmapFactory.decodeResource(context.getResources(),
                R.drawable.teris_asteroid_explode4), cellSize, cellSize, false);
    }

    /**
     * Like the other public hooks below, forwards one call to gameListener and does nothing while
     * none is set.
     */
    public final void pauseGame() {
        if (gameListener != null) {
            gameListener.pause();
        }
    }

    /**
     * Only the garbage column at the right edge is redrawn; onDraw stacks the count upward from
     * the bottom row.
     */
    public final void setGarbageRows(int rows) {
        garbageRows = rows;
        invalidate(boardWidth - cellSize - 3, 0, boardWidth, screenHeight);
    }

    /**
     * Dirties the old piece's cells, then the new one's, so only those cells repaint; either piece
     * may be null and null blocks are skipped. The top of a block is (y - 1) * cellSize + 3: at
     * cellSize 40, y 1 gives 3 and y 0 gives -37, above the view.
     */
    public final void setActivePiece(Brick piece) {
        if (activePiece != null) {
            for (Block block : activePiece.blocks) {
                if (block == null) {
                    continue;
                }
                int left = block.x * cellSize + 3;
                int top = (block.y - 1) * cellSize + 3;
                invalidate(left, top, left + cellSize, top + cellSize);
            }
        }
        activePiece = piece;
        if (activePiece != null) {
            for (Block block : activePiece.blocks) {
                if (block == null) {
                    continue;
                }
                int left = block.x * cellSize + 3;
                int top = (block.y - 1) * cellSize + 3;
                invalidate(left, top, left + cellSize, top + cellSize);
            }
        }
    }

    public final void setGameListener(StateController controller) {
        gameListener = controller;
    }

    /**
     * Each Block is copied, so changes the game makes to fallenBlocks during the animation do not
     * show; the cleared rows are then blanked in the copy. Each number is both an index into the
     * board array, so it must be below its length, and the row y where the explosion is drawn.
     * With a null board no new copy is made.
     */
    public final void clearRows(int[] rowNumbers) {
        clearedRows = rowNumbers;
        if (fallenBlocks != null) {
            snapshotBlocks = new BlockRow[fallenBlocks.length];
            for (int i = 0; i < fallenBlocks.length; ++i) {
                BlockRow row = fallenBlocks[i];
                snapshotBlocks[i] = new BlockRow();
                if (row != null && row.blocks != null) {
                    snapshotBlocks[i].blocks = new Block[row.blocks.length];
                    for (int j = 0; j < row.blocks.length; ++j) {
                        Block block = row.blocks[j];
                        if (block != null) {
                            snapshotBlocks[i].blocks[j] = new Block(block.color, block.x, block.y);
                        }
                    }
                }
            }
        }
        if (snapshotBlocks != null) {
            for (int r : rowNumbers) {
                snapshotBlocks[r] = null;
            }
        }
        // Message 1 goes to animHandler 10 ms later; invalidate shows the first explosion frame
        // right away.
        animHandler.sendEmptyMessageDelayed(1, 10);
        invalidate();
    }

    /**
     * Ends the clear animation: onDraw shows fallenBlocks again, where the game has already
     * removed the cleared rows.
     */
    final void finishExplosion() {
        clearedRows = null;
        snapshotBlocks = null;
        invalidate();
    }

    /**
     * Redraws the active piece, which the game spawned while the rows were exploding.
     */
    final void spawnNextPiece() {
        setActivePiece(activePiece);
    }

    /**
     * Redraws the whole view, since any row may differ.
     */
    public final void setBoard(BlockRow[] blocks) {
        fallenBlocks = blocks;
        invalidate();
    }

    /**
     * Builds a bitmap four cells square, e.g. 160 by 160 px at cellSize 40, from the piece's first
     * rotation in Brick.SHAPES; cells marked 1 get the brick for the piece type and the rest stay
     * transparent. A new bitmap is made on every call, and the piece is also stored as nextPiece.
     */
    public final Bitmap renderPreview(Brick piece) {
        nextPiece = piece;
        Bitmap bitmap = Bitmap.createBitmap(4 * cellSize, 4 * cellSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[][] matrix = Brick.SHAPES[piece.getType()][0];
        for (int r = 0; r < 4; ++r) {
            int top = r * cellSize;
            for (int c = 0; c < 4; ++c) {
                int left = c * cellSize;
                if (matrix[r][c] == 1) {
                    canvas.drawBitmap((Bitmap) brickBitmaps.get(piece.getType()), left, top, gridPaint);
                }
            }
        }
        return bitmap;
    }

    public final void onMoveDown() {
        if (gameListener != null) {
            gameListener.resume();
        }
    }

    public final void onRotate() {
        if (gameListener != null) {
            gameListener.stop();
        }
    }

    public final void setNextPiece(Brick piece) {
        nextPiece = piece;
    }

    public final void onDrop() {
        if (gameListener != null) {
            gameListener.start();
        }
    }

    /**
     * Same partial redraw as setActivePiece, for the piece drawn with movedIcon.
     */
    public final void setGhostPiece(Brick puck) {
        if (ghostPiece != null) {
            for (Block block : ghostPiece.blocks) {
                if (block == null) {
                    continue;
                }
                int left = block.x * cellSize + 3;
                int top = (block.y - 1) * cellSize + 3;
                invalidate(left, top, left + cellSize, top + cellSize);
            }
        }
        ghostPiece = puck;
        if (ghostPiece != null) {
            for (Block block : ghostPiece.blocks) {
                if (block == null) {
                    continue;
                }
                int left = block.x * cellSize + 3;
                int top = (block.y - 1) * cellSize + 3;
                invalidate(left, top, left + cellSize, top + cellSize);
            }
        }
    }

    public final void onHold() {
        if (gameListener != null) {
            gameListener.release();
        }
    }

    /**
     * Drops a drag in progress, so later moves return false until the next down.
     */
    public final void resetTouch() {
        dragMoved = false;
        touchDragging = false;
    }

    /**
     * Touch state, clearedRows and snapshotBlocks are left unchanged.
     */
    public final void reset() {
        fallenBlocks = null;
        activePiece = null;
        ghostPiece = null;
        garbageRows = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 22 lines for 21 rows, stopping one cell short of the right edge so the garbage column
        // stays unlined. Then 11 vertical lines for 10 columns.
        for (int r = 0; r <= columnsVisible; ++r) {
            canvas.drawLine(3,  (cellSize * r) + 3, boardWidth - 3 - cellSize,  (cellSize * r) + 3, gridPaint);
        }
        for (int c = 0; c <= 10; ++c) {
            canvas.drawLine((cellSize * c) + 3, 3, (cellSize * c) + 3, screenHeight - 3, gridPaint);
        }
        // While rows clear, the snapshot stands in for the live board until finishExplosion.
        if (clearedRows != null) {
            if (snapshotBlocks != null) {
                for (BlockRow row : snapshotBlocks) {
                    if (row != null && row.blocks != null) {
                        for (Block block : row.blocks) {
                            if (block != null) {
                                canvas.drawBitmap((Bitmap) brickBitmaps.get(block.color), (block.x * cellSize) + 3,  ((block.y - 1) * cellSize) + 3, gridPaint);
                            }
                        }
                    }
                }
            }
            // All 10 columns of each cleared row get the current frame, at the height of blocks
            // whose y equals the row number.
            for (int row : clearedRows) {
                for (int col = 0; col < 10; ++col) {
                    canvas.drawBitmap(explosionFrames[explosionFrame],  (cellSize * col) + 3,  ((row - 1) * cellSize) + 3, gridPaint);
                }
            }
        } else if (fallenBlocks != null) {
            for (BlockRow row : fallenBlocks) {
                if (row != null && row.blocks != null) {
                    for (Block block : row.blocks) {
                        if (block != null) {
                            canvas.drawBitmap((Bitmap) brickBitmaps.get(block.color), (block.x * cellSize) + 3,  ((block.y - 1) * cellSize) + 3, gridPaint);
                        }
                    }
                }
            }
        }
        // Active piece first, then the one drawn with movedIcon, so where they overlap the icon is
        // on top.
        if (activePiece != null) {
            for (Block block : activePiece.blocks) {
                if (block != null) {
                    canvas.drawBitmap((Bitmap) brickBitmaps.get(block.color), (block.x * cellSize) + 3,  ((block.y - 1) * cellSize) + 3, gridPaint);
                }
            }
        }
        if (ghostPiece != null) {
            for (Block block : ghostPiece.blocks) {
                if (block != null) {
                    canvas.drawBitmap(movedIcon, block.x * cellSize + 3,  ((block.y - 1) * cellSize) + 3, gridPaint);
                }
            }
        }
        // The size check keeps index 6 in range. Garbage bricks rise from the bottom row: r 0 is
        // drawn at 20 * cellSize + 3, e.g. 803 at cellSize 40, and each further r one cell higher.
        if (brickBitmaps != null && brickBitmaps.size() > 6) {
            for (int r = 0; r < garbageRows; ++r) {
                canvas.drawBitmap((Bitmap) brickBitmaps.get(6),  (boardWidth - cellSize - 3),  ((20 - r) * cellSize) + 3, gridPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; the size is fixed by initBitmaps.
        setMeasuredDimension(boardWidth, screenHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Returning true here is what keeps move and up events coming to this view.
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchDragging = true;
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchDragging) {
                    float diffx = x - touchDownX;
                    float diffy = y - touchDownY;
                    // The step is measured in cells from the larger distance on either axis. With
                    // cellSize 40, 24px reaches 0.6 and 60px reaches 1.5, which sets the second
                    // argument.
                    float unitMove = Math.max(Math.abs(diffx), Math.abs(diffy)) / cellSize;
                    float absUnit = Math.abs(unitMove);
                    if (absUnit >= slideThreshold) {
                        int direction = 0;
                        // Horizontal wins only when strictly larger: left gives 1, right 2;
                        // otherwise down gives 3, and up or no movement gives 0. Example at
                        // cellSize 40: dx -30, dy 10 is 0.75 cells, direction 1, second argument
                        // false.
                        if (Math.abs(diffx) > Math.abs(diffy)) {
                            direction = (diffx < 0) ? 1 : 2;
                        } else {
                            direction = (diffy > 0) ? 3 : 0;
                        }
                        if (gameListener != null) {
                            dragMoved = true;
                            gameListener.setState(direction, absUnit >= rotateThreshold);
                        }
                        // Moving the reference point makes a long drag fire again after each
                        // further 0.6 cells.
                        touchDownX = x;
                        touchDownY = y;
                    }
                } else {
                    // Moves after an up or resetTouch are not handled.
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within 200 ms that fired no step calls start, the same call onDrop
                // makes.
                if (!dragMoved && gameListener != null && System.currentTimeMillis() - touchDownTime  <= tapTimeoutMs) {
                    gameListener.start();
                }
                dragMoved = false;
                touchDragging = false;
            // The up case has no break and falls through here, so it returns false after clearing
            // the drag.
            default:
                handled = false;
                break;
        }
        return handled;
    }

}

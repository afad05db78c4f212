/*
 * A 10-row by 9-column Chinese chess board view, scaled from a 320 by 320 layout, keeps piece
 * codes in pieceGrid and target-cell marks in hintGrid and draws both. Pressing a piece asks the
 * ItemActionListener to fill a list of Offset targets, marks them, and posts a delayed
 * MSG_MOVE_TIMEOUT to the handler. Lifting on a marked cell moves by tapping, while holding long
 * enough to set dragging lets the piece follow the finger across marked cells. Either way,
 * canSelect on the listener decides whether the piece is animated to its new cell or back to its
 * start, using BitmapMoveAnimator.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.model.Offset;
import vn.me.iwin.policy.ItemActionListener;
import vn.me.iwin.policy.Resettable;
import vn.me.iwin.util.BitmapScaler;

public class CoTuongOnBoardView extends View {

	private ArrayList pieceBitmaps;
	private ItemActionListener moveListener;
	private float scaleX;
	private float scaleY;
	private int viewWidth;
	private int viewHeight;
	private int cellWidth;
	private int cellHeight;
	private Point origin;
	/**
	 * Holds -1 for an empty cell, 0 to 6 for one side and 7 to 13 for the other; each value is
	 * also the index into pieceBitmaps.
	 */
	int[][] pieceGrid;
	/**
	 * Holds 0 on a cell marked as a legal target (drawn with dotBitmap) and -1 elsewhere; only 0
	 * counts as a mark.
	 */
	private int[][] hintGrid;
	private Bitmap dotBitmap;
	private Bitmap movedIconBitmap;
	private int rowCount;
	private int colCount;
	/**
	 * Layout values in design pixels, multiplied by scaleX and scaleY in initBoard to get screen
	 * pixels.
	 */
	private final int designWidth = 320;
	private final int designHeight = 320;
	private final int designCellSize = 32;
	private final Point designOrigin = new Point(34, 16);
	private int originalPiece = -1;
	/**
	 * Cell the current selection started from; while set, onDraw puts movedIconBitmap over it.
	 */
	int startRow = -1;
	int startCol = -1;
	/**
	 * Piece being moved and the cell it currently sits on; ACTION_UP and animateMove use them as
	 * the animation source.
	 */
	int movingPiece = -1;
	int movingRow = -1;
	int movingCol = -1;
	private final int typeNone = 0;
	private final int typeAdvisor = 1;
	private final int typeElephant = 2;
	private final int typeHorse = 3;
	private final int typeChariot = 4;
	private final int typeCannon = 5;
	private final int typePawn = 6;
	/**
	 * Order matters: the first seven are one side's types 0 to 6 and the last seven the other
	 * side's, matching the codes stored in pieceGrid.
	 */
	private int[] pieceResourceIds = new int[] {
		R.drawable.co_tuong_b_tuong,
		R.drawable.co_tuong_b_shi, R.drawable.co_tuong_b_tuongj,
		R.drawable.co_tuong_b_ma, R.drawable.co_tuong_b_xe,
		R.drawable.co_tuong_b_pao, R.drawable.co_tuong_b_chot,
		R.drawable.co_tuong_r_tuong, R.drawable.co_tuong_r_shi,
		R.drawable.co_tuong_r_tuongj, R.drawable.co_tuong_r_ma,
		R.drawable.co_tuong_r_xe, R.drawable.co_tuong_r_pao,
		R.drawable.co_tuong_r_chot };

	private Resettable rules;
	private Handler handler;
	private final int MSG_MOVE_TIMEOUT = 1;
	private final long moveDelayMillis = 1000L;
	boolean dragging = false; 
	private boolean movePending = false;// true when the piece was dragged off its starting cell
	private int coveredPiece = -1;// piece under the dragged piece at movingRow/movingCol
	Context context;
	private Paint paint;
	private BitmapMoveAnimator animator;
	
	public CoTuongOnBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be set before initBoard, which reads resources and the window service through it.
		this.context = context;
		paint = new Paint(Paint.DITHER_FLAG);
		animator = new BitmapMoveAnimator(this);
		rules = new BoardMoveListener(this);
		animator.setListener(rules);
		handler = new BoardTimerHandler(this);
		initBoard();
	}

	private int columnAt(float x) {
		// Origin is a cell centre, so half a cell is subtracted to reach the board's left edge.
		// With cellWidth 64 and origin.x 68, the edge is 36 and x = 100 gives (100 - 36) / 64 = 1.
		// The int cast truncates toward zero, so x = 20 also gives 0.
		return (int) ((x - (origin.x - cellWidth / 2)) / cellWidth);
	}

    /**
     * Returns the left edge of the column's cell, which is where onDraw and the animator place a
     * bitmap.
     */
    private int columnToX(int column) {
        return (origin.x - cellWidth / 2 + column * cellWidth);
    }
	
    final void invalidateCell(int row, int col){
        int left = origin.x - cellWidth / 2 + row * cellWidth;
        int right = left + cellWidth;
        int top = origin.y - cellHeight / 2 + col * cellHeight;
        int bottom = top + cellHeight;
        invalidate(left, top, right, bottom);    	
    }
    
    /**
     * Sets each listed Offset to 0 in hintGrid, which marks it as a target. offsetY is the row and
     * offsetX the column.
     */
    private void clearHintsAt(ArrayList list){
    	Iterator it = list.iterator();
    	while (it.hasNext()) {
			Offset p = (Offset) it.next();
			hintGrid[p.offsetY][p.offsetX] = 0;
			invalidateCell(p.offsetY, p.offsetX);
		}
    }
    
	private int rowAt(float y) {
		return (int) ((y - (origin.y - cellHeight / 2)) / cellHeight);
	}

    private int rowToY(int row) {
        return (origin.y - cellHeight / 2 + row * cellHeight);
    }

	private boolean isInBoard(int row, int col) {
		if (row >= rowCount || col >= colCount || row < 0 || col < 0)
			return false;
		return true;
	}

	private void initBoard() {
		rowCount = 10;
		colCount = 9;
		pieceGrid = new int[rowCount][colCount];
		hintGrid = new int[rowCount][colCount];
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				pieceGrid[row][col] = -1;
				hintGrid[row][col] = -1;
			}
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
        // Both sizes come from the display height, so the board is square and scaleX equals
        // scaleY.
        viewWidth = display.getHeight();
        viewHeight = display.getHeight();

		pieceBitmaps = new ArrayList();
		scaleX = (float) viewWidth / designWidth;
		scaleY = (float) viewHeight / designHeight;
		// For a display height of 480 the scale is 1.5, giving an origin of (51, 24) and 48-pixel
		// cells.
		origin = new Point((int) (designOrigin.x * scaleX),
				(int) (designOrigin.y * scaleY));
		cellWidth = (int) (designCellSize * scaleX);
		cellHeight = (int) (designCellSize * scaleY);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.co_tuong_dot, opt);
		dotBitmap = BitmapScaler.fitBitmap(new Matrix(), bitmap,
                cellWidth, cellHeight,
				false);

		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_moved, opt);
		movedIconBitmap = BitmapScaler.fitBitmap(new Matrix(),
				bitmap, cellWidth, cellHeight,
				false);
		
		// Bitmaps are added in resource order, so pieceBitmaps.get(code) matches the piece code.
		for (int i : pieceResourceIds) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), i,
					opt);
			bitmap = BitmapScaler.fitBitmap(new Matrix(),
					bitmap, cellWidth, cellHeight,
					false);
			pieceBitmaps.add(bitmap);
		}
	}

	/**
	 * The press on a piece has lasted moveDelayMillis: from now on the piece follows the finger.
	 */
	final void onTimerExpired() {
		dragging = true;
	}

	/**
	 * Removes every target mark and redraws each cell.
	 */
	void clearHints() {
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				hintGrid[row][col] = -1;
				invalidateCell(row, col);
			}
		}
	}

	public final void reset() {
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				pieceGrid[row][col] = -1;
				hintGrid[row][col] = -1;
			}
		}
		startCol = startRow = originalPiece = -1;
		invalidate();
	}
	/**
	 * Animates a piece from one cell to another and empties the source cell. It records the
	 * destination as the moving cell, but does not write the piece into it.
	 */
	public final void animateMove(int value, int prevRow, int prevCol, int row,int col){
		animator.startAnimationWithRecycle((Bitmap)pieceBitmaps.get(value),columnToX(prevCol), rowToY(prevRow), columnToX(col), rowToY(row),false);
		movingCol = col;
		movingRow = row;
		movingPiece = value;
		pieceGrid[prevRow][prevCol] = -1;		
	}
    public final void setMoveListener(ItemActionListener l){
    	moveListener = l;
    }
	/**
	 * Writes only the 32 starting cells and leaves the others as they are, so call reset first for
	 * a clean board. Codes for one side fill rows 0 to 3, and the same codes plus 7 fill rows 6 to
	 * 9.
	 */
	public final void setupStartingPosition() {
		pieceGrid[0][0] = typeChariot;
		pieceGrid[0][8] = typeChariot;
		pieceGrid[0][1] = typeHorse;
		pieceGrid[0][7] = typeHorse;
		pieceGrid[0][2] = typeElephant;
		pieceGrid[0][6] = typeElephant;
		pieceGrid[0][3] = typeAdvisor;
		pieceGrid[0][5] = typeAdvisor;
		pieceGrid[0][4] = typeNone;
		pieceGrid[2][1] = typeCannon;
		pieceGrid[2][7] = typeCannon;
		pieceGrid[3][0] = typePawn;
		pieceGrid[3][2] = typePawn;
		pieceGrid[3][4] = typePawn;
		pieceGrid[3][6] = typePawn;
		pieceGrid[3][8] = typePawn;
		// Red : 7 -> 13
		pieceGrid[6][0] = typePawn + 7;
		pieceGrid[6][2] = typePawn + 7;
		pieceGrid[6][4] = typePawn + 7;
		pieceGrid[6][6] = typePawn + 7;
		pieceGrid[6][8] = typePawn + 7;
		pieceGrid[7][1] = typeCannon + 7;
		pieceGrid[7][7] = typeCannon + 7;
		pieceGrid[9][0] = typeChariot + 7;
		pieceGrid[9][8] = typeChariot + 7;
		pieceGrid[9][1] = typeHorse + 7;
		pieceGrid[9][7] = typeHorse + 7;
		pieceGrid[9][2] = typeElephant + 7;
		pieceGrid[9][6] = typeElephant + 7;
		pieceGrid[9][3] = typeAdvisor + 7;
		pieceGrid[9][5] = typeAdvisor + 7;
		pieceGrid[9][4] = typeNone + 7;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(viewHeight == 0 || viewWidth == 0)
			return;		
		int x, y;
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				int index = pieceGrid[row][col];
				x = columnToX(col);
				y = rowToY(row);
				// The dot is drawn before the piece, so a marked cell that holds a piece shows the
				// piece over the dot.
				if(hintGrid[row][col] == 0)
					canvas.drawBitmap(dotBitmap, x, y, paint);
				if (index >= 0){
					canvas.drawBitmap((Bitmap) pieceBitmaps.get(index), x, y,
							paint);
				}
			}
		}		
		if (startCol != -1 && startRow != -1) {
			x = columnToX(startCol);
			y = rowToY(startRow);
			canvas.drawBitmap(movedIconBitmap, x, y, paint);
		}

		// Drawn last, so a piece in flight appears above the board and the markers.
		animator.draw(canvas, paint);
	}

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Ignores the parent's constraints and always asks for the square size computed in
        // initBoard.
        setMeasuredDimension(viewWidth, viewHeight);
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		boolean outOfRange = false;			
		float xPosition = event.getX();
		float yPosition = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// An explicit bounds test is needed because truncation in columnAt and rowAt maps
			// points up to a cell left of or above the board to index 0.
			outOfRange = (xPosition < columnToX(0)) || (xPosition > columnToX(colCount))
					|| (yPosition < rowToY(0)) || (yPosition > rowToY(rowCount));
			if (!outOfRange) {
				int col = columnAt(xPosition);
				int row = rowAt(yPosition);
				if (isInBoard(row, col)
						&& (pieceGrid[row][col] >= 0 || hintGrid[row][col] == 0)) {
					if (hintGrid[row][col] < 0) {
						startRow = row;
						startCol = col;
						originalPiece = pieceGrid[row][col];
						movingCol = col;
						movingRow = row;
						movingPiece = pieceGrid[row][col];
						coveredPiece = -1;
						clearHints();
						ArrayList list = new ArrayList();
						if (moveListener != null)
							moveListener.onItemsLoaded(row, col, list);
						clearHintsAt(list);
						invalidate();
						// If no ACTION_MOVE cancels this message within moveDelayMillis, the press
						// turns into a drag.
						handler.sendEmptyMessageDelayed(MSG_MOVE_TIMEOUT, moveDelayMillis);
					}
					consumed = true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(dragging == false){//da move
				// Any movement before the delay passes cancels the pending message, so a drag only
				// starts after the finger stays still for a full second.
				handler.removeMessages(MSG_MOVE_TIMEOUT);
				dragging = false;
			}else{
				int col = columnAt(xPosition);
				int row = rowAt(yPosition);
				if (isInBoard(row, col)
						&& (hintGrid[row][col] == 0 || (row == startRow && col == startCol))) {
					// Puts back what the piece covered on its previous cell and remembers what
					// lies under the new one. For example, moving onto a marked cell holding piece
					// 10 stores 10 in coveredPiece, and moving back restores it.
					pieceGrid[movingRow][movingCol] = coveredPiece;
					coveredPiece = pieceGrid[row][col];
					pieceGrid[row][col] = movingPiece;
					movingCol = col;
					movingRow = row;
					if(row != startRow || col != startCol){
						movePending = true;
					}
					invalidate();
					consumed = true;
				}
			}				
			break;
		case MotionEvent.ACTION_UP:
			handler.removeMessages(MSG_MOVE_TIMEOUT);
			dragging = false;
			boolean canSelected = false;
			int col = columnAt(xPosition);
			int row = rowAt(yPosition);
			Log.e("CoTuong","row = " + row + ",  col = " + col);
			// Tap path: no drag reached another cell and the finger lifts on a marked cell, so the
			// listener decides and an accepted move is animated from the moving cell.
			if (!movePending && isInBoard(row, col) && hintGrid[row][col] == 0) {
				clearHints();
				if(moveListener != null)
					canSelected = moveListener.canSelect(row, col);
				if(canSelected){
					animator.startAnimationWithRecycle((Bitmap)pieceBitmaps.get(movingPiece),
							columnToX(movingCol), rowToY(movingRow), columnToX(col), rowToY(row), false);
					pieceGrid[movingRow][movingCol] = -1;
					movingCol = col;
					movingRow = row;
				}
			}
			// Drag path: the listener judges the cell where the piece was dropped. On refusal the
			// covered piece is restored there and the piece animates back to its start.
			// movePending is cleared only when a listener is set.
			if(movePending){
				clearHints();
				if(moveListener != null) {
					canSelected = moveListener.canSelect(movingRow, movingCol);
					movePending = false;
					if(canSelected == false){
						pieceGrid[movingRow][movingCol] = coveredPiece;
						coveredPiece = -1;
						animator.startAnimationWithRecycle((Bitmap)pieceBitmaps.get(movingPiece),
								columnToX(movingCol), rowToY(movingRow), columnToX(startCol), rowToY(startRow), false);
						movingCol = startCol;
						movingRow = startRow;
					}
				}
			}
			// The touch is reported as handled only when the listener accepted a move.
			consumed = canSelected;
			break;
		default:
			break;
		}

		return consumed;
	}



}

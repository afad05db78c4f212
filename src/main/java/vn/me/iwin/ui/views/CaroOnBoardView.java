/*
 * Draws a pannable, zoomable 20 by 20 caro grid and turns taps into moves. board holds -1 for an
 * empty cell or a pieceResIds index, drawn with player or opponent bitmaps scaled to cellSize,
 * while offsetX and offsetY shift both drawing and the touch-to-cell mapping. setupBoard creates
 * the paint, cursor, board and first zoom that drawing and touch read, and choosePieces picks the
 * two pieces. A tap on an empty cell, with canPlace set and a listener present, is reported
 * through the ScrollListener and marked for the player, while setCell marks opponent moves; both
 * move the cursor and recentre through clampOffset.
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

import java.util.ArrayList;
import java.util.Random;

import vn.me.iwin.R;
import vn.me.iwin.model.Cell;
import vn.me.iwin.policy.ScrollListener;
import vn.me.iwin.util.BitmapScaler;

public class CaroOnBoardView extends View {
	private final int zoomSteps = 5;
	private final int boardCols = 20;
	private final int boardRows = 20;
	private final int maxCellSize = 100;
	/**
	 * Gate for tap placement; while it is false, onTouchEvent places nothing.
	 */
	private boolean canPlace;

	/**
	 * Side of one square in pixels; zoomIn grows it by zoomStep and keeps it at or below 100.
	 */
	float cellSize;
	float zoomStep;
	/**
	 * Set once a move pans past the 5 px threshold, so the following release is not taken as a
	 * tap; every release clears it.
	 */
	private boolean dragged;

	int viewWidth;
	int viewHeight;
	private ScrollListener listener;
	/**
	 * Pan offset of the board's top-left corner. After clamping it lies between -(boardPixelWidth
	 * - viewWidth) and 0, so it is never positive.
	 */
	float offsetX;
	float offsetY;
	/**
	 * Indices into pieceResIds; choosePieces sets them to the two members of one pair.
	 */
	private int playerPieceIndex;
	private int opponentPieceIndex;

	/**
	 * End cells of the highlight line; when all four are -1, no line is drawn.
	 */
	private int highlightRow1 = -1;
	private int highlightRow2 = -1;
	private int highlightCol1 = -1;
	private int highlightCol2 = -1;
	private Bitmap playerPieceBitmap;
	private Bitmap opponentPieceBitmap;
	private float touchX;
	private float touchY;
	Context context;
	/**
	 * Marked cell drawn with icon_moved. Its row field holds the column (x) index and its column
	 * field the row (y) index, and setCell, onTouchEvent, clampOffset and onDraw all read it that
	 * way.
	 */
	Cell cursor;
	private int boardPixelWidth;
	private int boardPixelHeight;
	/**
	 * Cell under the finger at press time; a release counts as a tap only on this same cell.
	 */
	private int touchCol;
	private int touchRow;
	/**
	 * Twelve drawables in pairs (a1/a2, b1/b2 and so on); choosePieces gives the player and the
	 * opponent the two members of one pair.
	 */
	final int[] pieceResIds = { R.drawable.caro_a1, R.drawable.caro_a2, R.drawable.caro_b1,
			R.drawable.caro_b2, R.drawable.caro_c1, R.drawable.caro_c2, R.drawable.caro_d1, R.drawable.caro_d2,
			R.drawable.caro_e1, R.drawable.caro_e2, R.drawable.caro_f1, R.drawable.caro_f2 };

	ArrayList tileBitmaps;
	Handler handler;

	public CaroOnBoardView(Context context, AttributeSet attr) {
		super(context, attr);
		// Message 1 is posted to CaroSizeHandler 10 ms after construction.
		this.handler = new CaroSizeHandler(this);
		this.context = context;
		this.handler.sendEmptyMessageDelayed(1, 10L);
	}

	private int xToCol(float paramFloat) {
		// The cast truncates toward zero: with offsetX -50 and cellSize 40, x 30 gives (30 + 50) /
		// 40 = 2.
		return (int) ((paramFloat - this.offsetX) / this.cellSize);
	}

	private int yToRow(float paramFloat) {
		return (int) ((paramFloat - this.offsetY) / this.cellSize);
	}

	private void invalidateCell(int row, int col) {
		int x = (int) (col * this.cellSize + this.offsetX);
		int y = (int) (row * this.cellSize + this.offsetY);
		// Repaints one square only: row 2, column 3, cellSize 40 and offsets (-20, 0) give the
		// rectangle (100, 80) to (140, 120).
		invalidate(x, y, x + (int) this.cellSize, y + (int) this.cellSize);
	}

	// Initial setup: paint, cursor, first zoom steps, piece bitmaps and an empty board
	static void setupBoard(CaroOnBoardView view) {
		view.gridPaint = new Paint(Paint.DITHER_FLAG);
		view.gridPaint.setColor(Color.GRAY);
		// Integer division comes before the float store: a viewHeight of 810 gives 40, and any
		// height below 20 gives 0, which leaves cellSize at 0.
		view.zoomStep = view.viewHeight / 20;
		view.offsetX = 0.0F;
		view.offsetY = 0.0F;
		view.cursor = new Cell(10, 10);
		// Two zoom steps set the starting cell size, for example 40 and then 80 for a viewHeight
		// of 800, before the tiles below are scaled to it.
		view.zoomIn();
		view.zoomIn();
		view.tileBitmaps = new ArrayList<>();
		for (int resId : view.pieceResIds) {
			Bitmap bitmap = BitmapScaler.fitBitmap(new Matrix(),
				BitmapFactory.decodeResource(view.context.getResources(), resId),
				(int) view.cellSize, (int) view.cellSize, false);
			view.tileBitmaps.add(bitmap);
		}
		view.board = new int[20][20];
		for (int row = 0; row < 20; row++) {
			for (int col = 0; col < 20; col++) {
				view.board[row][col] = -1;
			}
		}
	}

	private static boolean inBounds(int row, int col) {
		// Tests only that both indices are below 20.
		return row < 20 && col < 20;
	}

	final boolean zoomIn() {
		boolean canZoom = true;
		this.cellSize += this.zoomStep;
		// A step that overshoots is cut to 100 and returns false: 80 + 40 returns false, while 60
		// + 40 reaches exactly 100 and returns true.
		if (this.cellSize > 100.0F) {
			this.cellSize = 100.0F;
			canZoom = false;
		}
		this.boardPixelWidth = ((int) (this.cellSize * 20.0F));
		this.boardPixelHeight = ((int) (this.cellSize * 20.0F));
		// Piece bitmaps and offset limits both depend on cellSize, so they are redone after every
		// change.
		rebuildPieces();
		clampOffset();
		invalidate();
		return canZoom;
	}

	private void rebuildPieces() {
		// The old bitmaps are recycled before new ones are decoded at the current cellSize.
		if (this.playerPieceBitmap != null) {
			this.playerPieceBitmap.recycle();
		}
		if (this.opponentPieceBitmap != null) {
			this.opponentPieceBitmap.recycle();
		}
		this.playerPieceBitmap =
			BitmapScaler.fitBitmap(new Matrix(),
				BitmapFactory.decodeResource(this.context.getResources(),
					this.pieceResIds[this.playerPieceIndex]),
				(int) this.cellSize, (int) this.cellSize, false);
		this.opponentPieceBitmap =
			BitmapScaler.fitBitmap(new Matrix(),
				BitmapFactory.decodeResource(this.context.getResources(),
					this.pieceResIds[this.opponentPieceIndex]),
				(int) this.cellSize, (int) this.cellSize, false);
	}

	private void clampOffset() {
		float x = this.offsetX + this.cursor.row * this.cellSize;
		float y = this.offsetY + this.cursor.column * this.cellSize;
		// If the cursor square is not wholly on screen, its top-left corner is moved to the view
		// centre. With a 400 by 800 view, cellSize 80 and cursor (10, 10), x and y are both 800,
		// so the offsets become -600 and -400.
		if ((x < 0.0F) || (x > this.viewWidth - this.cellSize)
				|| (y < 0.0F) || (y > this.viewHeight - this.cellSize)) {
			this.offsetX -= x - this.viewWidth / 2;
			this.offsetY -= y - this.viewHeight / 2;
		}
		// The board is then kept covering the view. When the board is smaller than the view, this
		// first bound is positive, and the next check sets the offset to 0.
		if (this.offsetX < -(this.boardPixelWidth - this.viewWidth)) {
			this.offsetX = (-(this.boardPixelWidth - this.viewWidth));
		}
		if (this.offsetX > 0.0F) {
			this.offsetX = (0.0F);
		}
		if (this.offsetY < -(this.boardPixelHeight - this.viewHeight)) {
			this.offsetY = (-(this.boardPixelHeight - this.viewHeight));
		}
		if (this.offsetY > 0.0F) {
			this.offsetY = 0.0F;
		}
		invalidate();
	}

	public final void clearBoard() {
		// Highlights and cells are cleared, but the cursor stays where it was.
		this.highlightRow1 = this.highlightRow2 = this.highlightCol1 = this.highlightCol2 = -1;
		for (int row = 0; row < 20; row++) {
			for (int col = 0; col < 20; col++) {
				board[row][col] = -1;
			}
		}
		invalidate();
	}

	public final void setCell(int row, int col) {
		// Marks an opponent move and overwrites any piece already there; indices outside 0 to 19
		// throw ArrayIndexOutOfBoundsException.
		this.board[row][col] = opponentPieceIndex;
		this.cursor.row = col;
		this.cursor.column = row;
		clampOffset();
		invalidate();
	}

	public final void highlightLastMove(int row1, int col1, int row2, int col2) {
		this.highlightRow1 = row1;
		this.highlightCol1 = col1;
		this.highlightRow2 = row2;
		this.highlightCol2 = col2;
		// The two end cells are repainted and then the whole view, which also covers the squares
		// the line crosses.
		invalidateCell(row1, col1);
		invalidateCell(row2, col2);
		invalidate();
	}

	/**
	 * Indexed as board[row][col]. Any non-negative value other than playerPieceIndex is drawn with
	 * the opponent bitmap.
	 */
	int[][] board;
	Paint gridPaint;

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until both view dimensions are non-zero.
		if ((this.viewHeight == 0) || (this.viewWidth == 0)) {
			return;
		}
		// Only the 19 inner lines in each direction are drawn, so the grid has no outer border.
		for (int row = 1; row < 20; row++) {
			float x = this.offsetX;
			float y = this.offsetY + row * this.cellSize;
			float bottomX = this.offsetX + this.boardPixelWidth;
			float bottomY = this.offsetY + row * this.cellSize;
			canvas.drawLine(x, y, bottomX, bottomY, this.gridPaint);
		}
		for (int col = 1; col < 20; col++) {
			float x = this.offsetX + col * this.cellSize;
			float y = this.offsetY;
			float topX = this.offsetX + col * this.cellSize;
			float topY = this.offsetY + this.boardPixelHeight;
			canvas.drawLine(x, y, topX, topY, this.gridPaint);
		}
		for (int row = 0; row < 20; row++) {
			for (int col = 0; col < 20; col++) {
				if (this.board[row][col] >= 0) {
					if (this.board[row][col] == this.playerPieceIndex) {
						canvas.drawBitmap(this.playerPieceBitmap, 
							this.offsetX + col * this.cellSize, 
							this.offsetY + row * this.cellSize,
							this.gridPaint);
					} else {
						canvas.drawBitmap(this.opponentPieceBitmap,
							this.offsetX + col * this.cellSize,
							this.offsetY + row * this.cellSize,
							this.gridPaint);
					}
				}
			}
		}
		if (this.cursor != null) {
			// The cursor icon is decoded and scaled again on every draw.
			canvas.drawBitmap(BitmapScaler.fitBitmap(new Matrix(),
				BitmapFactory.decodeResource(this.context.getResources(),
					R.drawable.icon_moved),
				(int) this.cellSize,
				(int) this.cellSize, true), this.offsetX
				+ this.cursor.row * this.cellSize, this.offsetY
				+ this.cursor.column * this.cellSize, this.gridPaint);
		}
		// The line is skipped only when all four endpoints are -1.
		if ((this.highlightRow1 == -1) &&
			(this.highlightRow2 == -1) &&
			(this.highlightCol1 == -1) &&
			(this.highlightCol2 == -1)) {
			return;
		}
		float startX, startY, endX, endY;
		if ((this.highlightCol1 < this.highlightCol2)
				&& (this.highlightRow1 > this.highlightRow2)) {
			// Diagonal going up and right: from the bottom-left corner of the first cell to the
			// top-right corner of the second. Rows 4 to 1 and columns 1 to 4, with cellSize 40 and
			// no offset, give (40, 200) to (200, 40).
			startX = this.offsetX + this.highlightCol1
					* this.cellSize;
			startY = this.offsetY + this.highlightRow1
					* this.cellSize + this.cellSize;
			endX = this.offsetX + this.highlightCol2
					* this.cellSize + this.cellSize;
			endY = this.offsetY + this.highlightRow2
					* this.cellSize;
		} else if ((this.highlightCol1 > this.highlightCol2)
				&& (this.highlightRow1 < this.highlightRow2)) {
			// Diagonal going down and left: from the top-right corner of the first cell to the
			// bottom-left corner of the second.
			startX = this.offsetX + this.highlightCol1
					* this.cellSize + this.cellSize;
			startY = this.offsetY + this.highlightRow1
					* this.cellSize;
			endX = this.offsetX + this.highlightCol2
					* this.cellSize;
			endY = this.offsetY + this.highlightRow2
					* this.cellSize + this.cellSize;
		} else if ((this.highlightCol1 < this.highlightCol2)
				&& (this.highlightRow1 < this.highlightRow2)) {
			// Diagonal going down and right: from the top-left corner of the first cell to the
			// bottom-right corner of the second.
			startX = this.offsetX + this.highlightCol1
					* this.cellSize;
			startY = this.offsetY + this.highlightRow1
					* this.cellSize;
			endX = this.offsetX + this.highlightCol2
					* this.cellSize + this.cellSize;
			endY = this.offsetY + this.highlightRow2
					* this.cellSize + this.cellSize;
		} else if ((this.highlightCol1 > this.highlightCol2)
				&& (this.highlightRow1 > this.highlightRow2)) {
			// Diagonal going up and left: from the bottom-right corner of the first cell to the
			// top-left corner of the second.
			startX = this.offsetX + this.highlightCol1
					* this.cellSize + this.cellSize;
			startY = this.offsetY + this.highlightRow1
					* this.cellSize + this.cellSize;
			endX = this.offsetX + this.highlightCol2
					* this.cellSize;
			endY = this.offsetY + this.highlightRow2
					* this.cellSize;
		} else if (this.highlightRow1 == this.highlightRow2) {
			// Same row: a horizontal line through the cell middles, from the left edge of the
			// leftmost cell to the right edge of the rightmost.
			startX = this.offsetX + Math.min(this.highlightCol1, this.highlightCol2)
					* this.cellSize;
			startY = this.offsetY + this.highlightRow1
					* this.cellSize + this.cellSize / 2.0F;
			endX = this.offsetX + Math.max(this.highlightCol1, this.highlightCol2)
					* this.cellSize + this.cellSize;
			endY = this.offsetY + this.highlightRow2
					* this.cellSize + this.cellSize / 2.0F;
		} else {
			// Remaining case, same column: a vertical line through the middles. Cells (2, 5) and
			// (6, 5) at cellSize 40 run from (220, 80) to (220, 280).
			startX = this.offsetX + this.highlightCol1
					* this.cellSize + this.cellSize / 2.0F;
			startY = this.offsetY + Math.min(this.highlightRow1, this.highlightRow2)
					* this.cellSize;
			endX = this.offsetX + this.highlightCol2
					* this.cellSize + this.cellSize / 2.0F;
			endY = this.offsetY + Math.max(this.highlightRow1, this.highlightRow2)
					* this.cellSize + this.cellSize;
		}
		Paint line = new Paint(Paint.DITHER_FLAG);
		line.setColor(Color.RED);
		line.setStrokeWidth(2.0F);
		line.setStyle(Paint.Style.STROKE);
		canvas.drawLine(startX, startY, endX, endY, line);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();
		// Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE; every other action returns
		// false.
		switch (event.getAction()) {
		case 0:
			touchRow = yToRow(touchY);
			touchCol = xToCol(touchX);
			// A press beyond the last row or column returns false, so the view gets no further
			// events from that gesture.
			if (!inBounds(touchRow, touchCol)) {
				return false;
			}
			this.touchX = touchX;
			this.touchY = touchY;
			if (listener != null) {
				listener.onScrollReset();
			}
			// Returning true keeps the move and release events coming.
			return true;
		case 1:
			// Offsets are left unclamped while dragging and are pulled back here into the same
			// range clampOffset uses.
			if (this.offsetX < -(this.boardPixelWidth - this.viewWidth)) {
				this.offsetX = (-(this.boardPixelWidth - this.viewWidth));
			}
			if (this.offsetX > 0.0F) {
				this.offsetX = (0.0F);
			}
			if (this.offsetY < -(this.boardPixelHeight - this.viewHeight)) {
				this.offsetY = (-(this.boardPixelHeight - this.viewHeight));
			}
			if (this.offsetY > 0.0F) {
				this.offsetY = (0.0F);
			}
			int row = yToRow(touchY);
			int col = xToCol(touchX);
			// A tap places a piece only if the finger never panned and press and release fall on
			// the same empty, in-range cell. Placing must also be enabled and a listener present.
			// The listener is told before the board changes.
			if (!this.dragged && inBounds(row, col) && this.touchCol == col
					&& this.touchRow == row && board[row][col] == -1
					&& this.canPlace && this.listener != null) {
				this.listener.onScrolled(row, col);
				board[row][col] = this.playerPieceIndex;
				cursor.row = col;
				cursor.column = row;
				clampOffset();
			}
			this.dragged = false;
			invalidate();
			return false;
		case 2:
			float moveX = touchX - this.touchX;
			float moveY = touchY - this.touchY;
			// Small moves are ignored and the anchor is kept, so jitter adds up: 3 px and then 3
			// px more pans 6 px at once and marks the gesture as a drag.
			if ((Math.abs(moveX) > 5.0F) || (Math.abs(moveY) > 5.0F)) {
				this.offsetX += moveX;
				this.offsetY += moveY;
				this.touchX = touchX;
				this.touchY = touchY;
				this.dragged = true;
			}
			invalidate();
			return true;
		}
		return false;
	}

	public final void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	public final void choosePieces(boolean playerStarts) {
		int randomIndex = new Random()
				.nextInt(this.pieceResIds.length);
		// An even random index is the first member of a pair and an odd one the second. With
		// playerStarts the player always gets the even member; otherwise the player gets the odd
		// one. For example, 7 with playerStarts gives player 6 and opponent 7.
		if (randomIndex % 2 == 0) {
			if (playerStarts) {
				this.playerPieceIndex = randomIndex;
				this.opponentPieceIndex = (this.playerPieceIndex + 1);
			} else {
				this.opponentPieceIndex = randomIndex;
				this.playerPieceIndex = (this.opponentPieceIndex + 1);
			}
		} else if (playerStarts) {
			this.opponentPieceIndex = randomIndex;
			this.playerPieceIndex = (this.opponentPieceIndex - 1);
		} else {
			this.playerPieceIndex = randomIndex;
			this.opponentPieceIndex = (this.playerPieceIndex - 1);
		}
		rebuildPieces();
	}

	public final Bitmap createOpponentIcon() {
		// Returns a newly decoded 30 by 30 bitmap of the opponent's piece on each call, whatever
		// the zoom level.
		return BitmapScaler
				.fitBitmap(new Matrix(),
					BitmapFactory.decodeResource(this.context.getResources(),
						this.pieceResIds[this.opponentPieceIndex]), 30, 30,
					false);
	}

	public final void setCanPlace(boolean flag) {
		this.canPlace = flag;
	}

	public final Bitmap createPlayerIcon() {
		// Same as createOpponentIcon, but for the player's piece.
		return BitmapScaler
				.fitBitmap(new Matrix(),
					BitmapFactory.decodeResource(this.context.getResources(),
						this.pieceResIds[this.playerPieceIndex]), 30, 30, false);
	}
}

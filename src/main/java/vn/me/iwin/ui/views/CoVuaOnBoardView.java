/*
 * Draws an 8x8 chess board, scaled from a 320x320 design grid to the display, and lets the user
 * pick and move pieces by tapping or dragging. Two int grids hold the state: board maps each cell
 * to an index into the twelve piece bitmaps or to -1, and hintBoard marks target cells with 0.
 * When a piece is pressed, the move listener supplies its targets. When the touch is released on a
 * target, canSelect decides whether the move is kept, and an accepted move is recorded in
 * moveRecords and animated by BitmapMoveAnimator. Callers build the position with setRedSide,
 * putPiece and animateMove, and mark up to two cells with toggleSelection.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.lang.reflect.Array;
import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.Offset;
import vn.me.iwin.policy.ItemActionListener;
import vn.me.iwin.policy.Resettable;
import vn.me.iwin.util.BitmapScaler;

public class CoVuaOnBoardView extends View {
   Context context;
   private Handler handler;
   private Paint paint;
   private BitmapMoveAnimator animator;
   private Resettable rules;
   /**
    * Piece index per cell, indexed as board[row][column]; -1 means empty, and any other value
    * indexes pieceBitmaps (0 to 11).
    */
   int[][] board;
   /**
    * 0 marks a cell as a move target, which is drawn with the dot and accepted on release; -1
    * means no mark, and no other value is ever written.
    */
   private int[][] hintBoard;
   private View.OnClickListener clickListener;
   private int screenWidth;
   private Point boardOrigin;
   private int columnCount;
   private int rowCount;
   private int cellWidth;
   private int cellHeight;
   private Bitmap dotBitmap;
   private int[] pieceResIds;
   /**
    * Bitmaps in the order of pieceResIds, each scaled to one cell, so a board value is simply an
    * index into this list.
    */
   private ArrayList pieceBitmaps;
   private Bitmap movedBitmap;
   private Bitmap checkBitmap;
   /**
    * Two marker slots. A slot counts as free while its value is -1, and onDraw shows checkBitmap
    * over filled slots while showCheck is set.
    */
   CoVuaMove[] selectedCells;
   /**
    * Destinations of animations that have been started, each with the piece value it carries;
    * putPiece writes to a matching record instead of to the board.
    */
   ArrayList moveRecords;
   /**
    * The cell under the moved highlight and the piece read from it when it was chosen; each is -1
    * while nothing is selected.
    */
   int selectedPiece;
   int selectedRow;
   int selectedCol;
   private int screenHeight;
   ItemActionListener moveListener;
   boolean isRedSide;
   boolean showCheck;
   CustomDialog promotionDialog;
   private final int designWidth;
   private final int designHeight;
   private final int designCellSize;
   private final Point designOrigin;
   private float scaleX;
   private float scaleY;
   /**
    * Message codes posted to handler: 1 after a press on a piece, removed on release or on a
    * non-drag move; 2 while a marker slot is filled.
    */
   private final int msgSelectTimeout;
   private final int msgHintTimeout;
   private final long longPressDelay;
   /**
    * The cell the chosen piece occupies now. It follows the piece during a drag and is the start
    * point of the next animation.
    */
   private int movingPiece;
   int movingRow;
   int movingCol;
   /**
    * ACTION_MOVE moves the piece only while this is true; release and non-drag moves set it back
    * to false.
    */
   boolean dragging;
   /**
    * Set once a drag leaves the selected cell, so that the release asks the listener about the
    * cell where the piece was dropped.
    */
   private boolean pieceMoved;

   public CoVuaOnBoardView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.designWidth = 320;
      this.designHeight = 320;
      this.designCellSize = 38;
      this.designOrigin = new Point(27, 27);
      this.selectedPiece = -1;
      this.selectedRow = -1;
      this.selectedCol = -1;
      this.movingPiece = -1;
      this.movingRow = -1;
      this.movingCol = -1;
      // Twelve piece images; their order fixes what every board value draws.
      this.pieceResIds = new int[]{R.drawable.co_vua_qc_11, R.drawable.co_vua_qc_12, R.drawable.co_vua_qc_13,
            R.drawable.co_vua_qc_14, R.drawable.co_vua_qc_15, R.drawable.co_vua_qc_16, R.drawable.co_vua_qc_21,
            R.drawable.co_vua_qc_22, R.drawable.co_vua_qc_23, R.drawable.co_vua_qc_24, R.drawable.co_vua_qc_25,
            R.drawable.co_vua_qc_26};
      this.rules = new CoVuaAnimationCallback(this);
      this.handler = new CoVuaHandler(this);
      this.msgSelectTimeout = 1;
      this.msgHintTimeout = 2;
      this.longPressDelay = 1000L;
      this.dragging = false;
      this.pieceMoved = false;
      this.clickListener = new PromotionClickListener(this);
      this.context = context;
      this.paint = new Paint(Paint.DITHER_FLAG);
      this.animator = new BitmapMoveAnimator(this);
      this.animator.setListener(this.rules);
      // init runs last because it reads context and the design constants set above.
      this.init();
   }

   /**
    * Inverse of columnToX: subtracts the left edge of column 0 and divides by the cell width,
    * truncating toward zero. With scale 2 (cell 76, origin x 54), column 0 starts at 16, so x 250
    * gives (250 - 16) / 76 = 3. Points up to one cell left of the board also truncate to 0, so
    * callers bound-check.
    */
   private int xToColumn(float x) {
      return (int)((x - (float)(this.boardOrigin.x - this.cellWidth / 2)) / (float)this.cellWidth);
   }

   /**
    * Left edge of a column. boardOrigin is the centre of cell (0,0), so half a cell is subtracted;
    * bitmaps are drawn from this corner.
    */
   private int columnToX(int column) {
      return this.boardOrigin.x - this.cellWidth / 2 + this.cellWidth * column;
   }

   /**
    * Redraws only one cell's rectangle, using the same edges as columnToX and rowToY.
    */
   final void invalidateCell(int row, int column) {
      int left = this.boardOrigin.x - this.cellWidth / 2 + this.cellWidth * column;
      int right = left + this.cellWidth;
      int top = this.boardOrigin.y - this.cellHeight / 2 + this.cellHeight * row;
      int bottom = top + this.cellHeight;
      this.invalidate(left, top, right, bottom);
   }

   /**
    * Moves the highlight to the destination and frees any marker slot on the source. selectedPiece
    * is read from the destination as it stands at this moment, so the caller's order of board
    * writes decides what it holds.
    */
   private void selectCell(int fromRow, int fromCol, int toRow, int toCol) {
      this.toggleSelection(fromRow, fromCol, false);
      this.selectedRow = toRow;
      this.selectedCol = toCol;
      this.selectedPiece = this.board[toRow][toCol];
      this.invalidateCell(toRow, toCol);
   }

   /**
    * Sets each listed Offset to 0 in hintBoard, which makes that cell a drawn and accepted target;
    * offsetY is the row and offsetX the column.
    */
   private void clearMarks(ArrayList marks) {
      for(Offset mark : (ArrayList<Offset>)marks) {
         this.hintBoard[mark.offsetY][mark.offsetX] = 0;
         this.invalidateCell(mark.offsetY, mark.offsetX);
      }
   }

   private int yToRow(float y) {
      return (int)((y - (float)(this.boardOrigin.y - this.cellHeight / 2)) / (float)this.cellHeight);
   }

   private int rowToY(int row) {
      return this.boardOrigin.y - this.cellHeight / 2 + this.cellHeight * row;
   }

   private boolean isInside(int row, int column) {
      return row < this.rowCount && column < this.columnCount && row >= 0 && column >= 0;
   }

   private void init() {
      this.rowCount = 8;
      this.columnCount = 8;
      int[] dimensions = new int[]{this.rowCount, this.columnCount};
      // Equivalent to new int[8][8].
      this.board = (int[][])Array.newInstance(Integer.TYPE, dimensions);
      this.hintBoard = new int[this.rowCount][this.columnCount];

      for(int row = 0; row < this.rowCount; ++row) {
         for(int column = 0; column < this.columnCount; ++column) {
            this.board[row][column] = -1;
            this.hintBoard[row][column] = -1;
         }
      }

      // Both sizes come from the display, and onMeasure reports them as they are, so the view
      // ignores its parent's limits.
      Display display = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      this.screenWidth = display.getHeight();
      this.screenHeight = display.getHeight();
      this.pieceBitmaps = new ArrayList();
      // the board is laid out on a 320x320 design grid and scaled to the screen
      this.scaleX = (float)this.screenWidth / (float)this.designWidth;
      this.scaleY = (float)this.screenHeight / (float)this.designHeight;
      this.boardOrigin = new Point((int)((float)this.designOrigin.x * this.scaleX),
            (int)((float)this.designOrigin.y * this.scaleY));
      // Cells are the design size 38 scaled per axis. With a display height of 640 both scales are
      // 2, the origin becomes (54, 54) and a cell is 76 px.
      this.cellWidth = (int)(this.scaleX * 38.0F);
      this.cellHeight = (int)(this.scaleY * 38.0F);
      BitmapFactory.Options options = new BitmapFactory.Options();
      this.dotBitmap = BitmapScaler.fitBitmap(new Matrix(),
            BitmapFactory.decodeResource(this.context.getResources(), R.drawable.co_tuong_dot, options),
            this.cellWidth, this.cellHeight, false);
      this.movedBitmap = BitmapScaler.fitBitmap(new Matrix(),
            BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_moved, options),
            this.cellWidth, this.cellHeight, false);

      for(int resId : this.pieceResIds) {
         Bitmap bitmap = BitmapScaler.fitBitmap(new Matrix(),
               BitmapFactory.decodeResource(this.context.getResources(), resId, options),
               this.cellWidth, this.cellHeight, false);
         this.pieceBitmaps.add(bitmap);
      }

      this.checkBitmap = BitmapScaler.fitBitmap(new Matrix(),
            BitmapFactory.decodeResource(this.context.getResources(), R.drawable.co_vua_bi_chieu, options),
            this.cellWidth, this.cellHeight, false);
      this.moveRecords = new ArrayList();
      // Both marker slots start free, with value -1.
      this.selectedCells = new CoVuaMove[2];
      this.selectedCells[0] = new CoVuaMove(this);
      this.selectedCells[0].row = -1;
      this.selectedCells[0].column = -1;
      this.selectedCells[0].value = -1;
      this.selectedCells[1] = new CoVuaMove(this);
      this.selectedCells[1].row = -1;
      this.selectedCells[1].column = -1;
      this.selectedCells[1].value = -1;
   }

   /**
    * Resets every target mark and invalidates all 64 cells one by one.
    */
   public final void clearHints() {
      for(int row = 0; row < this.rowCount; ++row) {
         for(int column = 0; column < this.columnCount; ++column) {
            this.hintBoard[row][column] = -1;
            this.invalidateCell(row, column);
         }
      }

   }

   /**
    * Called when a move lands. A check marker set while its cell was still empty (the piece was
    * on its way) takes the piece now standing there, so it is drawn and blinks.
    */
   final void updateCheckState() {
      for(CoVuaMove cell : this.selectedCells) {
         if(cell.row != -1 && cell.column != -1) {
            cell.value = this.board[cell.row][cell.column];
            this.invalidateCell(cell.row, cell.column);
         }
      }
   }

   /**
    * Empties the board, hints, selection, drag source and both marker slots, then redraws the
    * whole view; moveRecords and the animator are not touched.
    */
   public final void reset() {
      for(int row = 0; row < this.rowCount; ++row) {
         for(int column = 0; column < this.columnCount; ++column) {
            this.board[row][column] = -1;
            this.hintBoard[row][column] = -1;
         }
      }

      this.selectedCol = -1;
      this.selectedRow = -1;
      this.selectedPiece = -1;
      this.movingCol = -1;
      this.movingRow = -1;
      this.movingPiece = -1;
      CoVuaMove cell = this.selectedCells[0];
      cell.row = -1;
      cell.column = -1;
      cell.value = -1;
      cell = this.selectedCells[1];
      cell.column = -1;
      cell.row = -1;
      cell.value = -1;
      this.invalidate();
   }

   /**
    * While an animation is heading for this cell, the value goes into its record and the board is
    * left unchanged; the first matching record wins.
    */
   public final void putPiece(int piece, int row, int column) {
      for(CoVuaMove move : (ArrayList<CoVuaMove>)this.moveRecords) {
         if(move.row == row && move.column == column) {
            move.value = piece;
            return;
         }
      }

      this.board[row][column] = piece;
      this.invalidateCell(row, column);
   }

   /**
    * The destination cell on the board is not written here; its piece is held in the new record.
    * Because the source is cleared before selectCell runs, selectedPiece takes whatever the
    * destination held before the move.
    */
   public final void animateMove(int piece, int fromRow, int fromCol, int toRow, int toCol) {
      CoVuaMove move = new CoVuaMove(this);
      move.row = toRow;
      move.column = toCol;
      move.value = piece;
      this.moveRecords.add(move);
      this.animator.startAnimationWithRecycle((Bitmap)this.pieceBitmaps.get(piece), this.columnToX(fromCol),
            this.rowToY(fromRow), this.columnToX(toCol), this.rowToY(toRow), false);
      this.movingCol = toCol;
      this.movingRow = toRow;
      this.movingPiece = piece;
      this.board[fromRow][fromCol] = -1;
      this.selectCell(fromRow, fromCol, toRow, toCol);
   }

   /**
    * With marked true, the first free slot takes the cell and its current piece, and the second
    * slot takes it only if the cell differs from the first; if both are taken, nothing happens.
    * Each fill posts message 2 after one second. With marked false, the first slot on that cell is
    * freed. A slot filled on an empty cell keeps value -1 and so still counts as free.
    */
   public final void toggleSelection(int row, int column, boolean marked) {
      CoVuaMove cell;
      if(marked) {
         if(this.selectedCells[0].value == -1) {
            cell = this.selectedCells[0];
            cell.row = row;
            cell.column = column;
            cell.value = this.board[row][column];
            this.handler.sendEmptyMessageDelayed(this.msgHintTimeout, 1000L);
         } else if(this.selectedCells[1].value == -1) {
            cell = this.selectedCells[0];
            if(cell.column != column || cell.row != row) {
               cell = this.selectedCells[1];
               cell.row = row;
               cell.column = column;
               cell.value = this.board[row][column];
               this.handler.sendEmptyMessageDelayed(this.msgHintTimeout, 1000L);
            }
         }
      } else {
         for(CoVuaMove each : this.selectedCells) {
            if(each.row == row && each.column == column) {
               each.row = -1;
               each.column = -1;
               each.value = -1;
               break;
            }
         }
      }

   }

   public final void setMoveListener(ItemActionListener listener) {
      this.moveListener = listener;
   }

   public final void setRedSide(boolean redSide) {
      // piece bitmaps 0-5 belong to one side, 6-11 to the other
      int topBase = 0;
      int bottomBase = 0;
      this.isRedSide = redSide;

      // With redSide true, rows 0-1 get bitmaps 6-11 and rows 6-7 get 0-5; with false, the two
      // sets swap.
      if(redSide) {
         topBase = 6;
      } else {
         bottomBase = topBase + 6;
      }

      // Only rows 0, 1, 6 and 7 are written; the other rows keep their old values unless reset was
      // called first.
      int[][] cells = this.board;
      cells[0][0] = topBase + 3;
      cells[0][1] = topBase + 1;
      cells[0][2] = topBase + 2;
      // The two middle back-row cells swap with the side. With redSide true, row 0 gets 10 at
      // column 3 and 11 at column 4; with false, it gets 5 at column 3 and 4 at column 4.
      if(redSide) {
         cells[0][3] = topBase + 4;
         cells[0][4] = topBase + 5;
      } else {
         cells[0][4] = topBase + 4;
         cells[0][3] = topBase + 5;
      }

      cells[0][5] = topBase + 2;
      cells[0][6] = topBase + 1;
      cells[0][7] = topBase + 3;
      cells[1][0] = topBase + 0;
      cells[1][1] = topBase + 0;
      cells[1][2] = topBase + 0;
      cells[1][3] = topBase + 0;
      cells[1][4] = topBase + 0;
      cells[1][5] = topBase + 0;
      cells[1][6] = topBase + 0;
      cells[1][7] = topBase + 0;
      cells[7][0] = bottomBase + 3;
      cells[7][1] = bottomBase + 1;
      cells[7][2] = bottomBase + 2;
      if(redSide) {
         cells[7][3] = bottomBase + 4;
         cells[7][4] = bottomBase + 5;
      } else {
         cells[7][4] = bottomBase + 4;
         cells[7][3] = bottomBase + 5;
      }

      cells[7][5] = bottomBase + 2;
      cells[7][6] = bottomBase + 1;
      cells[7][7] = bottomBase + 3;
      cells[6][0] = bottomBase + 0;
      cells[6][1] = bottomBase + 0;
      cells[6][2] = bottomBase + 0;
      cells[6][3] = bottomBase + 0;
      cells[6][4] = bottomBase + 0;
      cells[6][5] = bottomBase + 0;
      cells[6][6] = bottomBase + 0;
      cells[6][7] = bottomBase + 0;
      this.invalidate();
   }

   public final void showPromotionDialog() {
      // All four choice buttons share one listener. Because the dialog is not cancellable, the
      // back key and outside touches cannot close it.
      View view = LayoutInflater.from(this.getContext()).inflate(R.layout.phong_than_layout, null);
      ((ImageButton)view.findViewById(R.id.radio_q)).setOnClickListener(this.clickListener);
      ((ImageButton)view.findViewById(R.id.radio_r)).setOnClickListener(this.clickListener);
      ((ImageButton)view.findViewById(R.id.radio_b)).setOnClickListener(this.clickListener);
      ((ImageButton)view.findViewById(R.id.radio_n)).setOnClickListener(this.clickListener);
      CustomDialogBuilder builder = new CustomDialogBuilder(this.getContext());
      builder.setTitle(R.string.co_vua_dialog_title);
      builder.setCustomView(view);
      builder.setCancelable(false);
      this.promotionDialog = builder.create();
      this.promotionDialog.show();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // Nothing is drawn while either size is 0.
      if(this.screenHeight != 0 && this.screenWidth != 0) {
         for(int row = 0; row < this.rowCount; ++row) {
            for(int column = 0; column < this.columnCount; ++column) {
               int piece = this.board[row][column];
               int left = this.columnToX(column);
               int top = this.rowToY(row);
               // The target dot is drawn before the piece, so a piece on a target cell covers it.
               if(this.hintBoard[row][column] == 0) {
                  canvas.drawBitmap(this.dotBitmap, (float)left, (float)top, this.paint);
               }

               if(piece >= 0) {
                  canvas.drawBitmap((Bitmap)this.pieceBitmaps.get(piece), (float)left, (float)top, this.paint);
               }
            }
         }

         if(this.selectedRow != -1 && this.selectedCol != -1) {
            int left = this.columnToX(this.selectedCol);
            int top = this.rowToY(this.selectedRow);
            canvas.drawBitmap(this.movedBitmap, (float)left, (float)top, this.paint);
         }

         // checkBitmap is drawn only while showCheck is set, and every draw with a filled slot
         // keeps one message 2 queued.
         for(CoVuaMove cell : this.selectedCells) {
            if(cell.value != -1) {
               if(this.showCheck) {
                  int left = this.columnToX(cell.column);
                  int top = this.rowToY(cell.row);
                  canvas.drawBitmap(this.checkBitmap, (float)left, (float)top, this.paint);
               }

               if(!this.handler.hasMessages(this.msgHintTimeout)) {
                  this.handler.sendEmptyMessageDelayed(this.msgHintTimeout, this.longPressDelay);
               }
            }
         }

         // The animated piece is drawn last, above everything on the board.
         this.animator.draw(canvas, this.paint);
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Measure specs are ignored.
      this.setMeasuredDimension(this.screenWidth, this.screenHeight);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      float touchX = event.getX();
      float touchY = event.getY();
      boolean handled;
      switch(event.getAction()) {
      // ACTION_DOWN. Returning false for touches off the board or on an empty, unmarked cell means
      // Android sends no further events of that gesture here.
      case 0: {
         // columnToX(columnCount) is the right edge of the last column.
         boolean outside = touchX < (float)this.columnToX(0) || touchX > (float)this.columnToX(this.columnCount)
               || touchY < (float)this.rowToY(0) || touchY > (float)this.rowToY(this.rowCount);
         handled = false;
         if(!outside) {
            int column = this.xToColumn(touchX);
            int row = this.yToRow(touchY);
            if(this.isInside(row, column) && (this.board[row][column] >= 0 || this.hintBoard[row][column] == 0)) {
               // A press on a target cell only claims the gesture, and the move happens on
               // release. A press on a piece selects it, asks the listener for its targets and
               // starts the one-second press timer (message 1).
               if(this.hintBoard[row][column] < 0) {
                  this.selectedRow = row;
                  this.selectedCol = column;
                  this.selectedPiece = this.board[row][column];
                  this.movingCol = column;
                  this.movingRow = row;
                  this.movingPiece = this.board[row][column];
                  this.clearHints();
                  ArrayList marks = new ArrayList();
                  if(this.moveListener != null) {
                     this.moveListener.onItemsLoaded(row, column, marks);
                  }

                  this.clearMarks(marks);
                  this.invalidate();
                  this.handler.sendEmptyMessageDelayed(this.msgSelectTimeout, this.longPressDelay);
               }

               handled = true;
            }
         }
         break;
      }
      case 1: {
         // ACTION_UP. The press timer is cancelled first so that message 1 never arrives after the
         // release.
         this.handler.removeMessages(this.msgSelectTimeout);
         this.dragging = false;
         int column = this.xToColumn(touchX);
         int row = this.yToRow(touchY);
         // Release on a target: canSelect decides, and if it agrees, the piece is animated from
         // movingRow/movingCol to this cell.
         if(this.isInside(row, column) && this.hintBoard[row][column] == 0) {
            this.clearHints();
            if(this.moveListener != null) {
               handled = this.moveListener.canSelect(row, column);
            } else {
               handled = false;
            }

            if(handled) {
               CoVuaMove move = new CoVuaMove(this);
               move.row = row;
               move.column = column;
               move.value = this.movingPiece;
               this.moveRecords.add(move);
               this.animator.startAnimationWithRecycle((Bitmap)this.pieceBitmaps.get(this.movingPiece),
                     this.columnToX(this.movingCol), this.rowToY(this.movingRow), this.columnToX(column),
                     this.rowToY(row), false);
               // selectCell reads the destination before anything is written there, and the source
               // is cleared afterwards.
               this.selectCell(this.movingRow, this.movingCol, row, column);
               this.board[this.movingRow][this.movingCol] = -1;
               this.movingCol = column;
               this.movingRow = row;
            }
         } else {
            handled = false;
         }

         // After a drag that left the selected cell, canSelect is asked about the cell the piece
         // now stands on. If it refuses, the piece is cleared there and animated to
         // selectedRow/selectedCol.
         if(this.pieceMoved) {
            this.clearHints();
            if(this.moveListener != null) {
               handled = this.moveListener.canSelect(this.movingRow, this.movingCol);
               this.pieceMoved = false;
               if(!handled) {
                  // the dragged piece may not stay here, send it back to where it started
                  this.board[this.movingRow][this.movingCol] = -1;
                  CoVuaMove move = new CoVuaMove(this);
                  move.row = this.selectedRow;
                  move.column = this.selectedCol;
                  move.value = this.selectedPiece;
                  this.moveRecords.add(move);
                  this.animator.startAnimationWithRecycle((Bitmap)this.pieceBitmaps.get(this.movingPiece),
                        this.columnToX(this.movingCol), this.rowToY(this.movingRow),
                        this.columnToX(this.selectedCol), this.rowToY(this.selectedRow), false);
                  this.selectCell(this.movingRow, this.movingCol, this.selectedRow, this.selectedCol);
                  this.movingCol = this.selectedCol;
                  this.movingRow = this.selectedRow;
               }
            }
         }
         break;
      }
      case 2:
         // ACTION_MOVE. When no drag is in progress, any movement cancels the press timer.
         if(!this.dragging) {
            this.handler.removeMessages(this.msgSelectTimeout);
            this.dragging = false;
            handled = false;
         } else {
            int column = this.xToColumn(touchX);
            int row = this.yToRow(touchY);
            // A drag may enter only target cells or the selected cell, and the board is changed
            // directly, without animation.
            if(this.isInside(row, column) && (this.hintBoard[row][column] == 0
                  || row == this.selectedRow && column == this.selectedCol)) {
               this.board[this.movingRow][this.movingCol] = -1;
               this.board[row][column] = this.movingPiece;
               this.movingCol = column;
               this.movingRow = row;
               if(row != this.selectedRow || column != this.selectedCol) {
                  this.pieceMoved = true;
                  this.selectCell(this.selectedRow, this.selectedCol, row, column);
               }

               this.invalidate();
               handled = true;
            } else {
               handled = false;
            }
         }
         break;
      default:
         handled = false;
         break;
      }

      return handled;
   }
}

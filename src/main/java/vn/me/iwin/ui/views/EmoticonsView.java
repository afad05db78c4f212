/*
 * Shows a grid of emoticon images with a close button in the bottom-right corner and turns taps
 * into messages. Cell sizes come from dp values and the display width. indexAt maps a touch to a
 * cell index, which both the hover highlight in onDraw and the text lookup in onTouchEvent use. On
 * release, a hit on the close corner calls hideMessage on the listener, and a hit on an emoticon
 * passes the string at the same index in smileyTexts to showMessage.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import vn.me.iwin.R;
import vn.me.iwin.policy.MessageView;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.BitmapScaler;

public class EmoticonsView extends View {
	private final int maxColumns;
	private Bitmap[] emoticonBitmaps;
	private Bitmap hoverBitmap;
	private Bitmap closeBitmap;
	private int selectedIndex;
	private int gridHeight;
	private int cellWidth;
	private int cellHeight;
	private int spacing;
	private Paint paint;
	private Context context;
	private MessageView listener;
	private int gridWidth;
	/**
	 * Static and reloaded by every init; entry i is the text sent for emoticon i.
	 */
	private static String[] smileyTexts;
	private static final int[] emoticonResIds = {R.drawable.emo5_01, R.drawable.emo5_03, R.drawable.emo5_05,
			R.drawable.emo5_07, R.drawable.emo5_09, R.drawable.emo5_11, R.drawable.emo5_13, R.drawable.emo5_14,
			R.drawable.emo5_16, R.drawable.emo5_18, R.drawable.emo5_20, R.drawable.emo5_22, R.drawable.emo5_24,
			R.drawable.emo5_26, R.drawable.emo5_27, R.drawable.emo5_28, R.drawable.emo5_29, R.drawable.emo5_31,
			R.drawable.emo5_33, R.drawable.emo5_35, R.drawable.emo5_37, R.drawable.emo5_39, R.drawable.emo5_41,
			R.drawable.emo5_43, R.drawable.emo5_45};
	private int margin;

	public EmoticonsView(Context context) {
		super(context);
		this.maxColumns = 10;
		this.context = context;
		this.init();
	}

	public EmoticonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.maxColumns = 10;
		this.context = context;
		this.init();
	}

	/**
	 * Counts whole columns as gridWidth / (spacing + cellWidth), so a partial cell at the right
	 * edge returns -1. With 30 dp cells and 10 dp spacing at density 2 on a 720 px display,
	 * gridWidth is 640, the stride is 80 and there are 8 columns; (170, 90) gives row 1, column 2
	 * and index 10. Empty cells below the last emoticon still yield indexes.
	 */
	private int indexAt(float x, float y) {
		int index;
		if(x < 0.0F || y < 0.0F || x >= (float)(this.gridWidth / (this.spacing + this.cellWidth) * (this.spacing + this.cellWidth)) || y >= (float)this.gridHeight) {
			index = -1;
		} else {
			int row = (int)y / (this.spacing + this.cellHeight);
			int column = (int)x / (this.spacing + this.cellWidth);
			index = row * (this.gridWidth / (this.spacing + this.cellWidth)) + column;
		}

		return index;
	}

	private void init() {
		this.paint = new Paint(Paint.DITHER_FLAG);
		smileyTexts = this.context.getResources().getStringArray(R.array.default_smiley_texts);
		this.emoticonBitmaps = new Bitmap[smileyTexts.length];
		this.cellHeight = AppUtils.dpToPx(30.0F, this.getResources());
		this.cellWidth = AppUtils.dpToPx(30.0F, this.getResources());
		this.margin = AppUtils.dpToPx(20.0F, this.getResources());
		this.spacing = AppUtils.dpToPx(10.0F, this.getResources());

		for(int index = 0; index < emoticonResIds.length; ++index) {
			this.emoticonBitmaps[index] = BitmapScaler.fitBitmap(new Matrix(),
					BitmapFactory.decodeResource(this.context.getResources(), emoticonResIds[index]),
					this.cellWidth, this.cellHeight, false);
		}

		// A margin is removed on both sides.
		this.gridWidth = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - this.margin * 2;
		// height of all full emoticon rows plus one more row
		this.gridHeight = (this.cellWidth + this.spacing) * emoticonResIds.length / this.gridWidth
				* (this.cellHeight + this.spacing) + this.cellHeight + this.spacing;
		// The hover image covers a full stride including the spacing, while the emoticons and the
		// close icon are one cell without it.
		this.hoverBitmap = BitmapScaler.fitBitmap(new Matrix(),
				BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_moved),
				this.spacing + this.cellWidth, this.spacing + this.cellHeight, false);
		this.selectedIndex = -1;
		this.closeBitmap = BitmapScaler.fitBitmap(new Matrix(),
				BitmapFactory.decodeResource(this.context.getResources(), R.drawable.close_icon),
				this.cellWidth, this.cellHeight, false);
	}

	public final void setListener(MessageView listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The close icon sits in the last column of the last row, inset by half the spacing like
		// the emoticons.
		canvas.drawBitmap(this.closeBitmap, (float)(this.gridWidth - (this.spacing / 2 + this.cellWidth)),
				(float)(this.gridHeight - (this.spacing / 2 + this.cellHeight)), this.paint);
		int top = 0;
		int left = 0;

		for(int index = 0; index < emoticonResIds.length; ++index) {
			// Wraps when the next cell would pass gridWidth, which gives the same column count as
			// indexAt.
			if(this.spacing + left + this.cellWidth > this.gridWidth) {
				top += this.spacing + this.cellHeight;
				left = 0;
			}

			if(this.selectedIndex == index) {
				canvas.drawBitmap(this.hoverBitmap, (float)left, (float)top, this.paint);
			}

			// Offset by half the spacing so that each image is centred in its stride.
			canvas.drawBitmap(this.emoticonBitmaps[index], (float)(this.spacing / 2 + left),
					(float)(this.spacing / 2 + top), this.paint);
			left += this.spacing + this.cellWidth;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean b, int i, int j, int k, int l) {
		super.onLayout(b, i, j, k, l);
	}

	@Override
	protected void onMeasure(int i, int j) {
		// The size is fixed by init. In the indexAt example, 80 * 25 / 640 = 3 by integer
		// division, so gridHeight is 3 * 80 + 80 = 320, which fits the four rows that 25 emoticons
		// need (8, 8, 8, 1).
		this.setMeasuredDimension(this.gridWidth, this.gridHeight);
	}

	@Override
	protected void onSizeChanged(int i, int j, int k, int l) {
		super.onSizeChanged(i, j, k, l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean handled;
		switch(event.getAction()) {
		// Press and move only update the hover highlight.
		case MotionEvent.ACTION_DOWN:
			this.selectedIndex = this.indexAt(x, y);
			this.invalidate();
			handled = true;
			break;
		case MotionEvent.ACTION_UP: {
			boolean closed;
			// the close button sits in the bottom-right cell
			if(x > (float)(this.gridWidth - this.cellWidth - this.spacing) && y > (float)(this.gridHeight - this.cellHeight - this.spacing)) {
				if(this.listener != null) {
					this.listener.hideMessage();
				}

				closed = true;
			} else {
				closed = false;
			}

			// The close test runs first, so a release there never picks an emoticon under it.
			if(closed) {
				handled = true;
				break;
			}

			this.selectedIndex = this.indexAt(x, y);
			// Indexes outside smileyTexts, including -1 from a touch off the grid, send nothing.
			if(this.listener != null && this.selectedIndex < smileyTexts.length && this.selectedIndex >= 0) {
				this.listener.showMessage(smileyTexts[this.selectedIndex]);
			}

			// The highlight is cleared after every release.
			this.selectedIndex = -1;
			this.invalidate();
			handled = true;
			break;
		}
		case MotionEvent.ACTION_MOVE:
			this.selectedIndex = this.indexAt(x, y);
			this.invalidate();
			handled = true;
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}
}

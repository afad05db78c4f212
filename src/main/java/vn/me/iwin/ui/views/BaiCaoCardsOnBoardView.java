package vn.me.iwin.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.model.SpriteItem;
import vn.me.iwin.policy.IntValueListener;
import vn.me.iwin.util.AppUtils;

/**
 * The Bai Cao table: three cards at each seat (0 bottom is the own seat, 1 right, 2 top, 3 left),
 * dealt one by one from the deck in the middle. The own cards come face down; a tap turns one over
 * and hands its id to the listener. Card ids are the card drawables' indexes; -1 is a card seen
 * from its back. A card is drawn face up when pressed.
 */
public class BaiCaoCardsOnBoardView extends View {
	private static float margin = 5;
	private Paint paint;
	private Context context;
	private int cardWidth;
	private int cardHeight;
	private int sampleSize;
	private int viewWidth, viewHeight;
	/**
	 * The card on its way from the deck, moved one frame every 10 ms by animHandler.
	 */
	SpriteItem movingSprite;
	int spriteWidth, spriteHeight;
	int animFrame, animFrameCount = 20;
	private int moveFromX, moveFromY, moveToX, moveToY;
	Handler animHandler;
	/**
	 * Cards waiting for their flight, in deal order; they stay selected (not drawn) until it starts.
	 */
	ArrayList pendingMoves;
	SpriteItem deckSprite;
	Bitmap cardBackBitmap;
	/**
	 * seatSprites[order] holds the cards at that seat; a card's bitmap is its face, null for -1.
	 */
	private ArrayList seatSprites[];
	private BitmapMoveAnimator animator;
	private boolean dealing = false;
	private SpriteItem touchedSprite;
	private IntValueListener listener;

	public BaiCaoCardsOnBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint(Paint.DITHER_FLAG);
		WindowManager mWinMgr = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWinMgr.getDefaultDisplay();
		viewWidth = display.getWidth();
		viewHeight = display.getHeight() - AppUtils.dpToPx(40, this.context.getResources());
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeResource(this.context.getResources(), R.drawable.card_00, options);
		cardHeight = (int)((viewHeight - margin * 2) / 4.5f);
		cardWidth = cardHeight * options.outWidth / options.outHeight;
		sampleSize = Math.max(1, options.outHeight / cardHeight);

		deckSprite = new SpriteItem();
		deckSprite.left = (viewWidth - cardWidth) / 2;
		deckSprite.top = (viewHeight - cardHeight) / 2;
		deckSprite.right = deckSprite.left + cardWidth;
		deckSprite.bottom = deckSprite.top + cardHeight;
		cardBackBitmap = XiDachCardsOnBoardView.createCardBack(options.outWidth, options.outHeight, cardWidth, cardHeight);

		movingSprite = new SpriteItem();
		seatSprites = new ArrayList[4];
		for (int i = 0; i < seatSprites.length; i++)
			seatSprites[i] = new ArrayList();
		pendingMoves = new ArrayList();
		animHandler = new BaiCaoAnimationHandler(this);
		animator = new BitmapMoveAnimator(this);
	}

	/**
	 * Replaces the cards of one seat. With deal, the cards wait hidden for their flight from the
	 * deck, which finishDeal starts; faceUp shows their face.
	 */
	private void setSeat(int seat, byte cards[], boolean deal, boolean faceUp) {
		for (Iterator iterator = seatSprites[seat].iterator(); iterator.hasNext();) {
			SpriteItem s = (SpriteItem) iterator.next();
			pendingMoves.remove(s);
			s.recycle();
		}
		seatSprites[seat].clear();
		for (int i = 0; i < cards.length; i++) {
			SpriteItem s = new SpriteItem();
			s.spriteId = cards[i];
			if (cards[i] != -1)
				s.bitmap = XiDachCardsOnBoardView.cardBitmap(context.getResources(), cards[i], sampleSize, cardWidth, cardHeight);
			s.pressed = faceUp && s.bitmap != null;
			s.selected = deal;
			seatSprites[seat].add(s);
		}
		deckSprite.visible = true;
		XiDachCardsOnBoardView.layoutSeat(seatSprites[seat], seat, viewWidth, viewHeight, cardWidth, cardHeight);
		invalidate();
	}

	public final void setListener(IntValueListener listener) {
		this.listener = listener;
	}

	/**
	 * The own cards for a new round, dealt face down.
	 */
	public final void setCards(byte cards[]) {
		setSeat(0, cards, true, false);
	}

	public final void dealSeat1(byte cards[], boolean deal, boolean faceUp) {
		setSeat(1, cards, deal, faceUp);
	}

	public final void dealSeat2(byte cards[], boolean deal, boolean faceUp) {
		setSeat(2, cards, deal, faceUp);
	}

	public final void dealSeat3(byte cards[], boolean deal, boolean faceUp) {
		setSeat(3, cards, deal, faceUp);
	}

	/**
	 * Shows the cards of the seat at order face up. For the own seat, null turns over the cards it
	 * holds.
	 */
	public final void setSeatCards(int order, byte cards[]) {
		if (cards != null) {
			setSeat(order, cards, false, true);
			return;
		}
		for (Iterator iterator = seatSprites[order].iterator(); iterator.hasNext();) {
			SpriteItem s = (SpriteItem) iterator.next();
			s.pressed = s.bitmap != null;
		}
		invalidate();
	}

	/**
	 * Deals the waiting cards one round at a time: the first card of each seat, then the second,
	 * and so on.
	 */
	public final void finishDeal() {
		pendingMoves.clear();
		for (int round = 0, n = 1; round < n; round++) {
			for (int seat = 0; seat < seatSprites.length; seat++) {
				n = Math.max(n, seatSprites[seat].size());
				if (round < seatSprites[seat].size()) {
					SpriteItem s = (SpriteItem) seatSprites[seat].get(round);
					if (s.selected) pendingMoves.add(s);
				}
			}
		}
		if (!dealing && pendingMoves.size() > 0) {
			SpriteItem s = (SpriteItem) pendingMoves.remove(0);
			s.selected = false;
			moveSprite(s.pressed ? s.bitmap : cardBackBitmap, (int) deckSprite.left, (int) deckSprite.top, (int) s.left, (int) s.top);
		}
	}

	/**
	 * Starts one card's flight; BaiCaoAnimationHandler moves it a frame at a time.
	 */
	final void moveSprite(Bitmap bitmap, int x1, int y1, int x2, int y2) {
		dealing = true;
		movingSprite.bitmap = bitmap;
		spriteWidth = bitmap.getWidth();
		spriteHeight = bitmap.getHeight();
		moveFromX = x1;
		moveFromY = y1;
		moveToX = x2;
		moveToY = y2;
		movingSprite.left = x1;
		movingSprite.top = y1;
		movingSprite.right = x1 + spriteWidth;
		movingSprite.bottom = y1 + spriteHeight;
		animFrame = 0;
		animHandler.sendEmptyMessageDelayed(1, 10L);
	}

	/**
	 * The place of the next frame, on the straight line from the deck; it stays at the end once
	 * animFrame passes animFrameCount.
	 */
	final Point nextPosition() {
		animFrame++;
		float f = Math.min(1f, animFrame / (float) animFrameCount);
		return new Point((int)(moveFromX + (moveToX - moveFromX) * f), (int)(moveFromY + (moveToY - moveFromY) * f));
	}

	final void finishDealing() {
		dealing = false;
		movingSprite.bitmap = null;
	}

	/**
	 * The deal is over: the whole table is drawn again.
	 */
	final void notifyAnimationEnd() {
		invalidate();
	}

	public final void reset() {
		for (int seat = 0; seat < seatSprites.length; seat++) {
			for (Iterator iterator = seatSprites[seat].iterator(); iterator.hasNext();)
				((SpriteItem) iterator.next()).recycle();
			seatSprites[seat].clear();
		}
		// A flight still running ends at once: the next frame finds no card waiting.
		pendingMoves.clear();
		animFrame = animFrameCount;
		deckSprite.visible = false;
		invalidate();
	}

	/**
	 * The money change of the seat at order rises from that seat.
	 */
	public final void showDelta(String text, int order) {
		XiDachCardsOnBoardView.startBubble(animator, XiDachCardsOnBoardView.createTextBitmap(getResources(), text), order, viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewHeight == 0 || viewWidth == 0) return;
		if (deckSprite.visible)
			canvas.drawBitmap(cardBackBitmap, deckSprite.left, deckSprite.top, paint);
		for (int seat = 0; seat < seatSprites.length; seat++) {
			for (int i = 0; i < seatSprites[seat].size(); i++) {
				SpriteItem item = (SpriteItem) seatSprites[seat].get(i);
				if (!item.selected)
					canvas.drawBitmap(item.pressed ? item.bitmap : cardBackBitmap, item.left, item.top, paint);
			}
		}
		if (movingSprite.bitmap != null && !movingSprite.bitmap.isRecycled())
			canvas.drawBitmap(movingSprite.bitmap, movingSprite.left, movingSprite.top, paint);
		animator.draw(canvas, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * The own face-down card under the finger; the topmost (last drawn) one wins.
	 */
	private SpriteItem ownCardAt(float x, float y) {
		for (int i = seatSprites[0].size() - 1; i >= 0; i--) {
			SpriteItem s = (SpriteItem) seatSprites[0].get(i);
			if (x >= s.left && x <= s.right && y >= s.top && y <= s.bottom)
				return !s.pressed && !s.selected && s.bitmap != null ? s : null;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cards are turned only once the deal is over.
			touchedSprite = dealing ? null : ownCardAt(x, y);
			return touchedSprite != null;
		case MotionEvent.ACTION_MOVE:
			return touchedSprite != null;
		case MotionEvent.ACTION_UP:
			if (touchedSprite == null) return false;
			if (ownCardAt(x, y) == touchedSprite) {
				touchedSprite.pressed = true;
				invalidate((int) touchedSprite.left, (int) touchedSprite.top, (int) touchedSprite.right, (int) touchedSprite.bottom);
				if (listener != null) listener.onValue(touchedSprite.spriteId);
			}
			touchedSprite = null;
			return true;
		default:
			touchedSprite = null;
			return false;
		}
	}
}

package vn.me.iwin.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.model.SpriteItem;
import vn.me.iwin.policy.Resettable;
import vn.me.iwin.policy.Updatable;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.BitmapScaler;

/**
 * The Xi Dach table: a deck in the middle and a row of cards at each seat (0 bottom is the own
 * seat, 1 right, 2 top, 3 left). Card ids are the card drawables' indexes; -1 is a card seen from
 * its back. Dealt cards fly one by one from the deck; a tap on the deck asks for one more card.
 * BaiCaoCardsOnBoardView shares the static helpers at the end.
 */
public class XiDachCardsOnBoardView extends View {
	private static float margin = 5;
	static final int cardResIds[] = {
		R.drawable.card_00, R.drawable.card_01, R.drawable.card_02,
		R.drawable.card_03, R.drawable.card_04, R.drawable.card_05,
		R.drawable.card_06, R.drawable.card_07, R.drawable.card_08,
		R.drawable.card_09, R.drawable.card_10, R.drawable.card_11,
		R.drawable.card_12, R.drawable.card_13, R.drawable.card_14,
		R.drawable.card_15, R.drawable.card_16, R.drawable.card_17,
		R.drawable.card_18, R.drawable.card_19, R.drawable.card_20,
		R.drawable.card_21, R.drawable.card_22, R.drawable.card_23,
		R.drawable.card_24, R.drawable.card_25, R.drawable.card_26,
		R.drawable.card_27, R.drawable.card_28, R.drawable.card_29,
		R.drawable.card_30, R.drawable.card_31, R.drawable.card_32,
		R.drawable.card_33, R.drawable.card_34, R.drawable.card_35,
		R.drawable.card_36, R.drawable.card_37, R.drawable.card_38,
		R.drawable.card_39, R.drawable.card_40, R.drawable.card_41,
		R.drawable.card_42, R.drawable.card_43, R.drawable.card_44,
		R.drawable.card_45, R.drawable.card_46, R.drawable.card_47,
		R.drawable.card_48, R.drawable.card_49, R.drawable.card_50,
		R.drawable.card_51
	};
	private Paint paint;
	private Context context;
	private int cardWidth;
	private int cardHeight;
	private int sampleSize;
	private int viewWidth, viewHeight;
	BitmapMoveAnimator animator;
	/**
	 * Where dealt cards fly from; visible while a round is on the table.
	 */
	SpriteItem deckSprite;
	/**
	 * Drawn for every card without a face (id -1) and for cards that fly face down.
	 */
	Bitmap cardBackBitmap;
	/**
	 * Cards waiting for their flight from the deck, in deal order. They stay selected (not drawn)
	 * until XiDachAnimationCallback starts their flight.
	 */
	ArrayList movingSprites;
	/**
	 * seatSprites[order] holds the cards at that seat; a card's bitmap is its face, null for -1.
	 */
	private ArrayList seatSprites[];
	private SpriteItem highlightSprite;
	private boolean cardsEnabled = false;
	private boolean dealing = false;
	private boolean touching = false;
	private Updatable listener;

	/**
	 * Initialized before the constructor body, which hands it to the animator: it starts each
	 * queued flight when the one before ends.
	 */
	private Resettable boardCallback = new XiDachAnimationCallback(this);

	public XiDachCardsOnBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint(Paint.DITHER_FLAG);
		WindowManager mWinMgr = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWinMgr.getDefaultDisplay();
		// The same working area as PhomCardsOnBoardView: the display less a 40dp strip.
		viewWidth = display.getWidth();
		viewHeight = display.getHeight() - AppUtils.dpToPx(40, this.context.getResources());
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeResource(this.context.getResources(), R.drawable.card_00, options);
		// Four and a half card heights fit in the height: three rows of seats and the deck.
		cardHeight = (int)((viewHeight - margin * 2) / 4.5f);
		cardWidth = cardHeight * options.outWidth / options.outHeight;
		sampleSize = Math.max(1, options.outHeight / cardHeight);
		options.inSampleSize = sampleSize;

		deckSprite = new SpriteItem();
		deckSprite.left = (viewWidth - cardWidth) / 2;
		deckSprite.top = (viewHeight - cardHeight) / 2;
		deckSprite.right = deckSprite.left + cardWidth;
		deckSprite.bottom = deckSprite.top + cardHeight;

		highlightSprite = new SpriteItem();
		Bitmap bitmap2 = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.khung_bai, options);
		highlightSprite.bitmap = BitmapScaler.fitBitmap(new Matrix(), bitmap2, cardWidth, cardHeight, false);
		cardBackBitmap = createCardBack(options.outWidth, options.outHeight, cardWidth, cardHeight);

		seatSprites = new ArrayList[4];
		for (int i = 0; i < seatSprites.length; i++)
			seatSprites[i] = new ArrayList();
		movingSprites = new ArrayList();

		animator = new BitmapMoveAnimator(this);
		animator.setListener(boardCallback);
	}

	/**
	 * Replaces the cards of one seat. With deal, the cards wait hidden for their flight from the
	 * deck, which arrange starts; faceUp makes them fly showing their face instead of the back.
	 */
	private void setSeat(int seat, byte cards[], boolean deal, boolean faceUp) {
		clearSeat(seat);
		for (int i = 0; i < cards.length; i++) {
			SpriteItem s = new SpriteItem();
			s.spriteId = cards[i];
			if (cards[i] != -1)
				s.bitmap = cardBitmap(context.getResources(), cards[i], sampleSize, cardWidth, cardHeight);
			s.pressed = faceUp && s.bitmap != null;
			s.selected = deal;
			seatSprites[seat].add(s);
		}
		deckSprite.visible = true;
		layoutSeat(seatSprites[seat], seat, viewWidth, viewHeight, cardWidth, cardHeight);
		invalidate();
	}

	private void clearSeat(int seat) {
		for (Iterator iterator = seatSprites[seat].iterator(); iterator.hasNext();) {
			SpriteItem s = (SpriteItem) iterator.next();
			// A card still waiting for its flight must not fly any more.
			movingSprites.remove(s);
			s.recycle();
		}
		seatSprites[seat].clear();
	}

	/**
	 * Starts the deal when nothing flies; otherwise the end of the running flight goes on with it.
	 */
	private void startDeal() {
		if (movingSprites.size() > 0) {
			dealing = true;
			if (animator.animations.size() == 0)
				boardCallback.reset();
		}
	}

	public final void setListener(Updatable listener) {
		this.listener = listener;
	}

	/**
	 * While enabled (the own turn), the deck is framed and a tap on it asks for a card.
	 */
	public final void setCardsEnabled(boolean enabled) {
		cardsEnabled = enabled;
		invalidate((int)deckSprite.left, (int)deckSprite.top, (int)deckSprite.right, (int)deckSprite.bottom);
	}

	/**
	 * One more card for the seat at order: it flies from the deck to the end of that seat's row.
	 */
	public final void addHandCard(int order, byte cardId) {
		SpriteItem s = new SpriteItem();
		s.spriteId = cardId;
		if (cardId != -1)
			s.bitmap = cardBitmap(context.getResources(), cardId, sampleSize, cardWidth, cardHeight);
		s.selected = true;
		seatSprites[order].add(s);
		layoutSeat(seatSprites[order], order, viewWidth, viewHeight, cardWidth, cardHeight);
		deckSprite.visible = true;
		movingSprites.add(s);
		startDeal();
		invalidate();
	}

	/**
	 * Shows the cards of the seat at order at once, in place of those it had.
	 */
	public final void setHandCards(int order, byte cards[]) {
		setSeat(order, cards, false, false);
	}

	public final void setServerCards(byte cards[], boolean deal, boolean faceUp) {
		setSeat(0, cards, deal, faceUp);
	}

	public final void setSeat1Cards(byte cards[], boolean deal, boolean faceUp) {
		setSeat(1, cards, deal, faceUp);
	}

	public final void setSeat2Cards(byte cards[], boolean deal, boolean faceUp) {
		setSeat(2, cards, deal, faceUp);
	}

	public final void setSeat3Cards(byte cards[], boolean deal, boolean faceUp) {
		setSeat(3, cards, deal, faceUp);
	}

	/**
	 * Lays out every seat and deals the waiting cards one round at a time: the first card of each
	 * seat, then the second, and so on.
	 */
	public final void arrange() {
		movingSprites.clear();
		for (int round = 0, n = 1; round < n; round++) {
			for (int seat = 0; seat < seatSprites.length; seat++) {
				n = Math.max(n, seatSprites[seat].size());
				if (round < seatSprites[seat].size()) {
					SpriteItem s = (SpriteItem) seatSprites[seat].get(round);
					if (s.selected) movingSprites.add(s);
				}
			}
		}
		for (int seat = 0; seat < seatSprites.length; seat++)
			layoutSeat(seatSprites[seat], seat, viewWidth, viewHeight, cardWidth, cardHeight);
		startDeal();
		invalidate();
	}

	/**
	 * A card was asked for: the deck takes no more taps until the cards are enabled again.
	 */
	public final void fireCards() {
		setCardsEnabled(false);
	}

	/**
	 * True while a round's cards are on the table.
	 */
	public final boolean isShowing() {
		return deckSprite.visible;
	}

	public final void reset() {
		for (int seat = 0; seat < seatSprites.length; seat++)
			clearSeat(seat);
		movingSprites.clear();
		deckSprite.visible = false;
		dealing = false;
		invalidate();
	}

	/**
	 * The money change of the seat at order rises from that seat.
	 */
	public final void showDelta(String text, int order) {
		startBubble(animator, createTextBitmap(getResources(), text), order, viewWidth, viewHeight);
	}

	/**
	 * Called by XiDachAnimationCallback when the deal queue has run dry: the deck takes taps again.
	 */
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		dealing = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewHeight == 0 || viewWidth == 0) return;
		if (deckSprite.visible) {
			canvas.drawBitmap(cardBackBitmap, deckSprite.left, deckSprite.top, paint);
			if (cardsEnabled && !dealing)
				canvas.drawBitmap(highlightSprite.bitmap, deckSprite.left, deckSprite.top, paint);
		}
		for (int seat = 0; seat < seatSprites.length; seat++) {
			for (int i = 0; i < seatSprites[seat].size(); i++) {
				SpriteItem item = (SpriteItem) seatSprites[seat].get(i);
				if (!item.selected)
					canvas.drawBitmap(item.bitmap != null ? item.bitmap : cardBackBitmap, item.left, item.top, paint);
			}
		}
		// Flying cards and money changes are drawn last, above the table.
		animator.draw(canvas, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean onDeck = x >= deckSprite.left && x <= deckSprite.right && y >= deckSprite.top && y <= deckSprite.bottom;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the framed deck takes a tap: on the own turn, once the deal is over.
			touching = cardsEnabled && !dealing && deckSprite.visible && onDeck;
			return touching;
		case MotionEvent.ACTION_MOVE:
			return touching;
		case MotionEvent.ACTION_UP:
			if (!touching) return false;
			touching = false;
			if (onDeck) {
				fireCards();
				if (listener != null) listener.update();
			}
			return true;
		default:
			touching = false;
			return false;
		}
	}

	/* Helpers shared with BaiCaoCardsOnBoardView. */

	static Bitmap cardBitmap(Resources res, byte cardId, int sampleSize, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeResource(res, cardResIds[cardId], options);
		return BitmapScaler.fitBitmap(new Matrix(), bitmap, width, height, false);
	}

	/**
	 * A plain back the size of a card drawable (a blue card in a white border), fitted like the
	 * faces.
	 */
	static Bitmap createCardBack(int rawWidth, int rawHeight, int width, int height) {
		Bitmap raw = Bitmap.createBitmap(rawWidth, rawHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(raw);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		canvas.drawRoundRect(new RectF(0, 0, rawWidth, rawHeight), 4, 4, p);
		p.setColor(Color.rgb(0x1a, 0x3c, 0x8c));
		canvas.drawRoundRect(new RectF(2, 2, rawWidth - 2, rawHeight - 2), 3, 3, p);
		return BitmapScaler.fitBitmap(new Matrix(), raw, width, height, false);
	}

	/**
	 * A row of cards overlapping by 0.4 card widths: centred at the bottom (0, lifted by 0.6 card
	 * heights over the player) and at the top (2, 0.6 card heights down), and vertically centred
	 * one card width in from the right (1) and left (3) edges.
	 */
	static void layoutSeat(ArrayList cards, int seat, int viewWidth, int viewHeight, int cardWidth, int cardHeight) {
		float rowWidth = cardWidth * 0.6f * (cards.size() - 1) + cardWidth;
		float left, top;
		switch (seat) {
		case 0:
			left = (viewWidth - rowWidth) / 2;
			top = viewHeight - cardHeight * 1.6f;
			break;
		case 1:
			left = viewWidth - cardWidth - margin - rowWidth;
			top = (viewHeight - cardHeight) / 2;
			break;
		case 2:
			left = (viewWidth - rowWidth) / 2;
			top = cardHeight * 0.6f;
			break;
		default:
			left = cardWidth + margin;
			top = (viewHeight - cardHeight) / 2;
			break;
		}
		for (int i = 0; i < cards.size(); i++) {
			SpriteItem s = (SpriteItem) cards.get(i);
			s.left = left + cardWidth * 0.6f * i;
			s.top = top;
			s.right = s.left + cardWidth;
			s.bottom = top + cardHeight;
		}
	}

	/**
	 * Yellow text with a black outline, 20 px wide per character, as PhomCardsOnBoardView's
	 * bubbles.
	 */
	static Bitmap createTextBitmap(Resources res, String text) {
		Bitmap b = Bitmap.createBitmap(text.length() * 20, 40, Config.ARGB_8888);
		final Canvas canvas = new Canvas(b);
		final Paint textPaint = new Paint();
		textPaint.setColor(res.getColor(R.color.yellow_money));
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setStrokeWidth(1);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(25);
		textPaint.setTextAlign(Align.CENTER);
		Paint paint = new Paint(textPaint);
		paint.setColor(res.getColor(R.color.black));
		paint.setStrokeWidth(5);
		canvas.drawText(text, b.getWidth() / 2, 20, paint);
		canvas.drawText(text, b.getWidth() / 2, 20, textPaint);
		return b;
	}

	/**
	 * The text rises 100 px from the seat at order over half a second; the animator recycles it.
	 */
	static void startBubble(BitmapMoveAnimator animator, Bitmap b, int order, int viewWidth, int viewHeight) {
		switch (order) {
		case 0:
			animator.startAnimation(b, viewWidth / 2 - b.getWidth() / 2, viewHeight - 50, viewWidth / 2 - b.getWidth() / 2, viewHeight - 150, 500);
			break;
		case 1:
			animator.startAnimation(b, viewWidth - b.getWidth() - 50, viewHeight / 2, viewWidth - b.getWidth() - 50, viewHeight / 2 - 100, 500);
			break;
		case 2:
			animator.startAnimation(b, viewWidth / 2 - b.getWidth() / 2, 150, viewWidth / 2 - b.getWidth() / 2, 50, 500);
			break;
		default:
			animator.startAnimation(b, 50, viewHeight / 2, 50, viewHeight / 2 - 100, 500);
			break;
		}
	}
}

package vn.me.iwin.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.model.SpriteItem;
import vn.me.iwin.policy.Refreshable;
import vn.me.iwin.policy.Resettable;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.BitmapScaler;
import vn.me.iwin.util.CardRules;

/**
 * The cards of a Tien Len table: the local hand along the bottom edge, where a tap raises a card
 * into the selection or lowers it again, and the last play of each seat in the middle. Seat 0 is
 * the local player, 1 the right, 2 the top and 3 the left seat, as on the board. Played cards fly
 * in from their seat; plays that arrive while cards are still flying wait in animationQueue.
 */
public class TienLenCardsOnBoardView extends View {
	private static float margin = 5;
	private int cardResIds[] = {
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
	private int animDuration = 500;
	private BitmapMoveAnimator animator;
	private Refreshable listener;
	private SpriteItem highlightSprite;
	/**
	 * The hand in the order given to setHandCards. Each sprite keeps its own place; visible marks a
	 * card raised into the selection, as in PhomCardsOnBoardView.
	 */
	private ArrayList handSprites;
	/**
	 * playedSprites[seat] holds that seat's last play. A sprite flagged selected is still flying
	 * in and is not drawn until resetBoard clears the flag.
	 */
	private ArrayList playedSprites[] = new ArrayList[4];
	/**
	 * The seat played last; its row is drawn above the others.
	 */
	private int lastSeat = -1;
	/**
	 * Hand index under the finger while a touch is in progress, -1 otherwise.
	 */
	private int touchedIndex = -1;
	/**
	 * Bitmaps of the card flights started by processAnimationQueue. The animator recycles each one
	 * when its flight ends, so the queue moves on once all of them are recycled.
	 */
	private ArrayList flyingBitmaps = new ArrayList();
	/**
	 * The play whose cards are flying; its row is shown when the last flight ends.
	 */
	private TienLenCardState flyingState;
	/**
	 * Plays waiting for their flight, oldest first (TienLenCardState entries).
	 */
	ArrayList animationQueue = new ArrayList();
	private TienLenBoardHandler boardHandler = new TienLenBoardHandler(this);
	private Resettable boardCallback = new TienLenBoardCallback(this);

	private final int ZONE_BOTTOM = 0,
	ZONE_RIGHT = 1,
	ZONE_TOP = 2,
	ZONE_LEFT = 3;

	public TienLenCardsOnBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint(Paint.DITHER_FLAG);
		WindowManager mWinMgr = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWinMgr.getDefaultDisplay();
		// The same working area as PhomCardsOnBoardView: display pixels minus a 40dp strip.
		viewWidth = display.getWidth();
		viewHeight = display.getHeight() - AppUtils.dpToPx(40, this.context.getResources());
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeResource(this.context.getResources(), R.drawable.card_00, options);
		cardHeight = (int) ((viewHeight - margin * 2) / 3.5f);
		cardWidth = cardHeight * options.outWidth / options.outHeight;
		sampleSize = Math.max(1, options.outHeight / cardHeight);
		options.inSampleSize = sampleSize;
		highlightSprite = new SpriteItem();
		Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.khung_bai, options);
		highlightSprite.bitmap = BitmapScaler.fitBitmap(new Matrix(), bitmap, cardWidth, cardHeight, false);
		handSprites = new ArrayList();
		for (int i = 0; i < playedSprites.length; i++)
			playedSprites[i] = new ArrayList();
		animator = new BitmapMoveAnimator(this);
		animator.setListener(boardCallback);
	}

	private Bitmap decodeCard(int cardId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardId], options);
		return BitmapScaler.fitBitmap(new Matrix(), bitmap, cardWidth, cardHeight, false);
	}

	private static void recycleAll(ArrayList sprites) {
		for (Iterator iterator = sprites.iterator(); iterator.hasNext();)
			((SpriteItem) iterator.next()).recycle();
		sprites.clear();
	}

	/**
	 * Centers the hand along the bottom edge with a 0.6 card strip per card; only the last card's
	 * rect is full width, so a hit test picks the card whose edge is showing. A raised card sits a
	 * fifth of a card higher.
	 */
	private void layoutHand() {
		int cardCount = handSprites.size();
		float startX = 0;
		if (viewWidth > cardWidth * 0.6f * (cardCount - 1) + cardWidth)
			startX = (viewWidth - cardWidth * 0.6f * (cardCount - 1) - cardWidth) / 2f;
		for (int i = 0; i < cardCount; i++) {
			SpriteItem s = (SpriteItem) handSprites.get(i);
			s.left = startX + cardWidth * 0.6f * i;
			s.top = viewHeight - cardHeight - (s.visible ? cardHeight * 0.2f : 0);
			s.bottom = s.top + cardHeight;
			s.right = i == cardCount - 1 ? s.left + cardWidth : s.left + cardWidth * 0.6f;
		}
		invalidate(0, (int) (viewHeight - cardHeight * 1.2f - margin), viewWidth, viewHeight);
	}

	/**
	 * Places the row of a seat: bottom just above the hand, top below the top seat, right and left
	 * beside their seats with a narrower strip, all vertically or horizontally centered.
	 */
	private void layoutPlayed(int seat) {
		ArrayList sprites = playedSprites[seat];
		int cardCount = sprites.size();
		float step = (seat == ZONE_BOTTOM || seat == ZONE_TOP) ? cardWidth * 0.6f : cardWidth * 0.4f;
		float rowWidth = step * (cardCount - 1) + cardWidth;
		float left = 0, top = 0;
		switch (seat) {
		case ZONE_BOTTOM:
			left = (viewWidth - rowWidth) / 2f;
			top = viewHeight - cardHeight - cardHeight * 0.3f * 2;
			break;
		case ZONE_RIGHT:
			left = viewWidth - cardWidth * 1.2f - rowWidth;
			top = (viewHeight - cardHeight) / 2f;
			break;
		case ZONE_TOP:
			left = (viewWidth - rowWidth) / 2f;
			top = cardHeight * 0.3f * 2;
			break;
		case ZONE_LEFT:
			left = cardWidth * 1.2f;
			top = (viewHeight - cardHeight) / 2f;
			break;
		}
		for (int i = 0; i < cardCount; i++) {
			SpriteItem s = (SpriteItem) sprites.get(i);
			s.left = left + step * i;
			s.top = top;
			s.right = s.left + cardWidth;
			s.bottom = top + cardHeight;
		}
		invalidate();
	}

	/**
	 * Replaces the seat's row with cards. The new sprites are hidden until their flight ends; the
	 * flight starts from the hand slot of each card for the local seat (the cards leave the hand)
	 * and from the seat's screen edge for the others.
	 */
	private void showPlayedCards(int seat, byte cards[]) {
		if (cards == null)
			return;
		recycleAll(playedSprites[seat]);
		// A new list, so that a play still waiting for its flight keeps its own cards.
		playedSprites[seat] = new ArrayList();
		ArrayList sources = new ArrayList();
		for (int i = 0; i < cards.length; i++) {
			SpriteItem s = new SpriteItem();
			s.spriteId = cards[i];
			s.bitmap = decodeCard(cards[i]);
			s.selected = true;
			s.pressed = true;
			playedSprites[seat].add(s);
			SpriteItem source = new SpriteItem();
			switch (seat) {
			case ZONE_BOTTOM:
				// The played card leaves the hand from where it was drawn; a card the hand does not
				// hold starts under the middle of the hand.
				source.left = (viewWidth - cardWidth) / 2;
				source.top = viewHeight - cardHeight;
				for (int j = 0; j < handSprites.size(); j++) {
					SpriteItem h = (SpriteItem) handSprites.get(j);
					if (h.spriteId == cards[i]) {
						source.left = h.left;
						source.top = h.top;
						h.recycle();
						handSprites.remove(j);
						break;
					}
				}
				break;
			case ZONE_RIGHT:
				source.left = viewWidth;
				source.top = viewHeight / 2 - cardHeight / 2;
				break;
			case ZONE_TOP:
				source.left = viewWidth / 2 - cardWidth / 2;
				source.top = 0;
				break;
			case ZONE_LEFT:
				source.left = 0;
				source.top = viewHeight / 2 - cardHeight / 2;
				break;
			}
			sources.add(source);
		}
		lastSeat = seat;
		layoutPlayed(seat);
		if (seat == ZONE_BOTTOM) {
			layoutHand();
			if (listener != null)
				listener.refresh();
		}
		animationQueue.add(new TienLenCardState(this, playedSprites[seat], sources));
		refreshBoard(this);
	}

	/**
	 * Starts the flights of the oldest waiting play, unless cards are still flying; the next play
	 * follows when resetBoard finds every flight ended.
	 */
	final void processAnimationQueue() {
		if (flyingBitmaps.size() > 0 || animationQueue.size() == 0)
			return;
		TienLenCardState state = (TienLenCardState) animationQueue.remove(0);
		flyingState = state;
		for (int i = 0; i < state.playedCards.size(); i++) {
			SpriteItem s = (SpriteItem) state.playedCards.get(i);
			SpriteItem source = (SpriteItem) state.hand.get(i);
			// A row that reset or a newer play has already dropped is not flown.
			if (s.bitmap == null || s.bitmap.isRecycled())
				continue;
			Bitmap bitmap = decodeCard(s.spriteId);
			flyingBitmaps.add(bitmap);
			animator.startAnimationWithRecycle(bitmap, (int) source.left, (int) source.top,
					(int) s.left, (int) s.top, true);
		}
		if (flyingBitmaps.size() == 0) {
			resetBoard();
			refreshBoard(this);
		}
	}

	/**
	 * Runs whenever an animation ends. Once every card flight has ended, the cards they carried are
	 * shown in their rows.
	 */
	final void resetBoard() {
		for (int i = flyingBitmaps.size() - 1; i >= 0; i--) {
			if (((Bitmap) flyingBitmaps.get(i)).isRecycled())
				flyingBitmaps.remove(i);
		}
		if (flyingBitmaps.size() > 0 || flyingState == null)
			return;
		for (Iterator iterator = flyingState.playedCards.iterator(); iterator.hasNext();)
			((SpriteItem) iterator.next()).selected = false;
		flyingState = null;
	}

	/**
	 * Repaints the board and, when no card is flying, lets the next waiting play start.
	 */
	static void refreshBoard(TienLenCardsOnBoardView board) {
		board.boardHandler.sendEmptyMessage(1);
		if (board.flyingBitmaps.size() == 0 && board.animationQueue.size() > 0)
			board.boardHandler.sendEmptyMessage(2);
	}

	public final void setListener(Refreshable listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the hand with the given card indexes, none of them selected.
	 */
	public final void setHandCards(int cards[]) {
		recycleAll(handSprites);
		for (int i = 0; i < cards.length; i++) {
			SpriteItem s = new SpriteItem();
			s.spriteId = (byte) cards[i];
			s.bitmap = decodeCard(cards[i]);
			s.pressed = true;
			s.visible = false;
			handSprites.add(s);
		}
		layoutHand();
	}

	/**
	 * Repaints the board and tells the listener, which updates what the selection allows.
	 */
	public final void refresh() {
		invalidate();
		if (listener != null)
			listener.refresh();
	}

	/**
	 * Clears the hand, every seat's row and the waiting plays.
	 */
	public final void reset() {
		recycleAll(handSprites);
		for (int i = 0; i < playedSprites.length; i++)
			recycleAll(playedSprites[i]);
		animationQueue.clear();
		lastSeat = -1;
		touchedIndex = -1;
		invalidate();
	}

	/**
	 * Raises exactly the given cards; every other card of the hand is lowered.
	 */
	public final void selectCards(byte cards[]) {
		for (int i = 0; i < handSprites.size(); i++) {
			SpriteItem s = (SpriteItem) handSprites.get(i);
			s.visible = false;
			for (int j = 0; j < cards.length; j++) {
				if (cards[j] == s.spriteId) {
					s.visible = true;
					break;
				}
			}
		}
		layoutHand();
		if (listener != null)
			listener.refresh();
	}

	public final boolean hasSelectedCards() {
		for (Iterator iterator = handSprites.iterator(); iterator.hasNext();) {
			if (((SpriteItem) iterator.next()).visible)
				return true;
		}
		return false;
	}

	/**
	 * Returns the card indexes of the raised cards as Integers, in hand order.
	 */
	public final ArrayList getSelectedCards() {
		ArrayList selected = new ArrayList();
		for (Iterator iterator = handSprites.iterator(); iterator.hasNext();) {
			SpriteItem s = (SpriteItem) iterator.next();
			if (s.visible)
				selected.add(Integer.valueOf(s.spriteId));
		}
		return selected;
	}

	/**
	 * True when the raised cards form a hand type that can be played.
	 */
	public final boolean canPlay() {
		ArrayList selected = getSelectedCards();
		if (selected.size() == 0)
			return false;
		byte cards[] = new byte[selected.size()];
		for (int i = 0; i < cards.length; i++)
			cards[i] = ((Integer) selected.get(i)).byteValue();
		CardRules.sortCards(cards);
		return CardRules.getHandType(cards) != CardRules.NONE;
	}

	public final void clearSelection() {
		for (Iterator iterator = handSprites.iterator(); iterator.hasNext();)
			((SpriteItem) iterator.next()).visible = false;
		layoutHand();
		if (listener != null)
			listener.refresh();
	}

	/**
	 * Empties the middle of the table, as at the start of a new round.
	 */
	public final void clearPlayedCards() {
		for (int i = 0; i < playedSprites.length; i++)
			recycleAll(playedSprites[i]);
		lastSeat = -1;
		invalidate();
	}

	public final void showSelfPlayedCards(byte cards[]) {
		showPlayedCards(ZONE_BOTTOM, cards);
	}

	public final void showPlayer1Cards(byte cards[]) {
		showPlayedCards(ZONE_RIGHT, cards);
	}

	public final void showPlayer2Cards(byte cards[]) {
		showPlayedCards(ZONE_TOP, cards);
	}

	public final void showPlayer3Cards(byte cards[]) {
		showPlayedCards(ZONE_LEFT, cards);
	}

	/**
	 * Floats text such as "+50" up from the seat, as PhomCardsOnBoardView.showBubble does. The
	 * bitmap is 20 px wide per character, so the text must not be empty.
	 */
	public final void showMoneyChange(String text, int seat) {
		Bitmap b = Bitmap.createBitmap(text.length() * 20, 40, Config.ARGB_8888);
		final Canvas canvas = new Canvas(b);
		final Paint textPaint = new Paint();
		textPaint.setColor(getResources().getColor(R.color.yellow_money));
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setStrokeWidth(1);
		textPaint.setShadowLayer(0.5f, 1, 1, Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(25);
		textPaint.setTextAlign(Align.CENTER);
		Paint outline = new Paint();
		outline.setColor(getResources().getColor(R.color.black));
		outline.setStyle(Paint.Style.FILL_AND_STROKE);
		outline.setStrokeWidth(5);
		outline.setAntiAlias(true);
		outline.setTextSize(25);
		outline.setTextAlign(Align.CENTER);
		canvas.drawText(text, b.getWidth() / 2, 20, outline);
		canvas.drawText(text, b.getWidth() / 2, 20, textPaint);
		switch (seat) {
		case ZONE_BOTTOM:
			animator.startAnimation(b, viewWidth / 2 - b.getWidth() / 2, viewHeight - 50, viewWidth / 2 - b.getWidth() / 2, viewHeight - 50 - 100, animDuration);
			break;
		case ZONE_RIGHT:
			animator.startAnimation(b, viewWidth - b.getWidth() - 50, viewHeight / 2, viewWidth - b.getWidth() - 50, viewHeight / 2 - 100, animDuration);
			break;
		case ZONE_TOP:
			animator.startAnimation(b, viewWidth / 2 - b.getWidth() / 2, 100, viewWidth / 2 - b.getWidth() / 2, 50, animDuration);
			break;
		case ZONE_LEFT:
			animator.startAnimation(b, 50, viewHeight / 2, 50, viewHeight / 2 - 100, animDuration);
			break;
		default:
			b.recycle();
		}
	}

	private void drawRow(ArrayList sprites, Canvas canvas) {
		for (int i = 0; i < sprites.size(); i++) {
			SpriteItem s = (SpriteItem) sprites.get(i);
			if (!s.selected && s.pressed && s.bitmap != null && !s.bitmap.isRecycled())
				canvas.drawBitmap(s.bitmap, s.left, s.top, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewHeight == 0 || viewWidth == 0) return;
		for (int seat = 0; seat < playedSprites.length; seat++) {
			if (seat != lastSeat)
				drawRow(playedSprites[seat], canvas);
		}
		if (lastSeat >= 0)
			drawRow(playedSprites[lastSeat], canvas);
		drawRow(handSprites, canvas);
		// Outline over the card under the finger while a touch is in progress.
		if (touchedIndex >= 0 && touchedIndex < handSprites.size()) {
			SpriteItem s = (SpriteItem) handSprites.get(touchedIndex);
			canvas.drawBitmap(highlightSprite.bitmap, s.left, s.top, paint);
		}
		// Flying cards and money texts are drawn last, above everything else.
		animator.draw(canvas, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Like PhomCardsOnBoardView, it always claims display width by display height minus 40dp.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Index of the hand card whose showing part holds (x, y), or -1.
	 */
	private int handIndexAt(float x, float y) {
		for (int i = handSprites.size() - 1; i >= 0; i--) {
			SpriteItem s = (SpriteItem) handSprites.get(i);
			if (x >= s.left && x <= s.right && y >= s.top && y <= s.bottom)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchedIndex = handIndexAt(x, y);
			if (touchedIndex < 0)
				return false;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			return touchedIndex >= 0;
		case MotionEvent.ACTION_UP: {
			// A tap toggles the card it started on, if the finger is still on that card.
			boolean handled = false;
			if (touchedIndex >= 0 && handIndexAt(x, y) == touchedIndex) {
				SpriteItem s = (SpriteItem) handSprites.get(touchedIndex);
				s.visible = !s.visible;
				layoutHand();
				if (listener != null)
					listener.refresh();
				handled = true;
			}
			touchedIndex = -1;
			invalidate();
			return handled;
		}
		case MotionEvent.ACTION_CANCEL:
			touchedIndex = -1;
			invalidate();
			return true;
		default:
			return false;
		}
	}
}

/*
 * Draws a four-seat card table as one Android view and animates cards between its areas. Each seat
 * keeps sprite lists for dealt, melded and played cards, and the slots array aliases them, so zone
 * + 8 picks the list a zone plays into. Layout methods place sprites in overlapping rows or
 * columns and invalidate only the area they cover. onDraw paints them in a fixed layer order with
 * the animator on top. The bottom hand is drawn at slotPositions, which is kept parallel to
 * handSprites and cardValues, so the three change together and slotPositions is cleared before
 * layoutHand refills it. Touches reorder or mark hand cards.
 */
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
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.model.SpriteItem;
import vn.me.iwin.policy.PacketListener;
import vn.me.iwin.policy.Resettable;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.BitmapScaler;

/**
 * Its size comes from the display rather than from the layout, and card sizes are fixed once in
 * the constructor; onSizeChanged only passes the call on.
 */
public class PhomCardsOnBoardView extends View {
	/**
	 * Margin in pixels, shared by every instance. The card-height formula keeps it at the top and
	 * bottom, a touched hand card rises by it once, and a tapped card rises by it twice.
	 */
	private static float margin = 5;
	/**
	 * Drawable for each card id. An id is used directly as the index, so only ids 0 to 51 can be
	 * decoded, and -1 entries must be kept away from any decode.
	 */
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
	/**
	 * Paint for every bitmap drawn in onDraw and for the animator; its dither flag is the only
	 * setting.
	 */
	private Paint paint;
	/**
	 * Set when ACTION_DOWN picks a movable hand card. ACTION_MOVE reorders only while it is set,
	 * and ACTION_UP clears it.
	 */
	private boolean touching = false;
	/**
	 * Seat captions painted near each edge by onDraw; setZoneText sets one and clearAll empties
	 * all four.
	 */
	private String bottomText = "", rightText = "", topText = "", leftText = "";
	/**
	 * Bounds of the area being redrawn, read from the canvas at the start of onDraw so drawCard
	 * can skip sprites outside it, and emptied at the end of the pass.
	 */
	private Rect clipRect = new Rect();
	private Context context;
	/**
	 * Last id arrays handed to the setters, kept as given; entries of -1 get a sprite with no
	 * bitmap.
	 */
	private byte boardIds[];
	private byte rightIds[];
	private byte topIds[];
	private byte bottomIds[];
	/**
	 * Card size in pixels, set once in the constructor; every layout, decode and animation uses
	 * it.
	 */
	private int cardWidth;
	private int cardHeight;
	private int sampleSize;
	/**
	 * Draws moving bitmaps over the table in the last step of onDraw; boardCallback is registered
	 * with it as its listener.
	 */
	private BitmapMoveAnimator animator;
	/**
	 * pileSprite marks the centre, where drawn cards start their flight. starSprite uses selected
	 * as its hidden flag.
	 */
	private SpriteItem pileSprite, starSprite;
	/**
	 * Dealt cards of the other seats: layoutLeft puts leftSprites along the right edge, layoutTop
	 * puts topSprites along the top, and layoutDown puts downSprites along the left edge.
	 */
	private ArrayList leftSprites, 
					  topSprites, 
					  downSprites;
	/**
	 * Package-visible. handSprites holds the bottom hand in display order, and slotPositions holds
	 * the on-screen rectangle for the card at the same index; while in the hand, a card is placed
	 * only through its slot.
	 */
	ArrayList slotPositions, handSprites;
	/**
	 * Display-derived size that onMeasure reports and every layout centres against.
	 */
	private int viewWidth, viewHeight;
	/**
	 * Duration handed to the animator for the text bubbles of showBubble.
	 */
	private int animDuration = 500;	
	/**
	 * Three badge bitmaps, indexed by the badge number onDraw works out from a card value, minus
	 * one.
	 */
	private Bitmap[] phomBadges;
	/**
	 * Played cards per seat; ZONE_BOTTOM, ZONE_RIGHT and ZONE_TOP add to the bottom, right and top
	 * lists, while playedLeftSprites receives the right seat's melds.
	 */
	private ArrayList playedBottomSprites,	
					  playedLeftSprites, 
					  playedRightSprites,
					  playedTopSprites;
	/**
	 * Meld lists. meldBottomSprites takes sprites out of the hand, and the other three are drawn
	 * on the left and top of the table.
	 */
	private ArrayList meldBottomSprites,	
					  meldLeftSprites, 
					  meldRightSprites,
					  meldTopSprites;
	/**
	 * Hand index picked by the current touch, or -1 when no touch is active; onDraw frames that
	 * slot.
	 */
	private int selectedIndex = -1;
	/**
	 * Receives the new hand order after a drag; it stays null until setMoveListener is called.
	 */
	private PacketListener moveListener;
	/**
	 * Set once ACTION_MOVE has shifted a card; ACTION_UP uses it to tell a drag from a tap.
	 */
	private boolean dragging = false;
	/**
	 * Card-sized frame drawn over the slot at selectedIndex.
	 */
	private SpriteItem highlightSprite;
	/**
	 * One Integer per hand card, in the same order as handSprites. Values 1 to 3 mark a card that
	 * touch cannot pick, and onDraw turns positive values into badges.
	 */
	private ArrayList cardValues;
	
	/**
	 * Seat numbers used by the public methods: 0 is the bottom seat, which has the touchable hand,
	 * then right, top and left.
	 */
	private final int ZONE_BOTTOM = 0,
	ZONE_RIGHT = 1,
	ZONE_TOP = 2,
	ZONE_LEFT = 3;
	
	/**
	 * Needs a context that provides the window service; it reads the display size once and derives
	 * every size and bitmap from it.
	 */
	public PhomCardsOnBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint(Paint.DITHER_FLAG);
		// Example: if 40 dp come to 40 pixels, a display 480 pixels high gives viewHeight 440.
		WindowManager mWinMgr = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWinMgr.getDefaultDisplay();
		viewWidth = display.getWidth();
		viewHeight = display.getHeight() - AppUtils.dpToPx(40, this.context.getResources());
		// The first card face is decoded only for its outWidth and outHeight; the returned bitmap
		// is not kept.
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeResource(this.context.getResources(), R.drawable.card_00, options);
		// Three and a half card heights fit between the two margins. Example: viewHeight 440 gives
		// (440 - 10) / 3.5 = 122.86, cut to 122.
		cardHeight = (int)((viewHeight - margin * 2) / 3.5f);
		// Width keeps the face's aspect ratio, and the product is formed before the integer
		// division. Example: a 100 by 140 face with cardHeight 122 gives 12200 / 140 = 87.
		cardWidth = cardHeight * options.outWidth / options.outHeight;	    
	    // Faces at least twice the card's height are decoded at a fraction of their size.
	    // Example: a 140-pixel face and cardHeight 122 give 1.
	    sampleSize = Math.max(1, options.outHeight / cardHeight);
	    // The same options, now carrying the sample size, also decode the highlight frame, the
	    // badges and the star below.
	    options.inSampleSize = sampleSize;
		// Pile is centred in the view. Example: an 800 by 440 view with an 87 by 122 card gives
		// left 356 and top 159.
		pileSprite = new SpriteItem();
		pileSprite.left = (viewWidth - cardWidth) / 2;
		pileSprite.top = (viewHeight - cardHeight) / 2;
		pileSprite.bottom = pileSprite.top + cardHeight;
		pileSprite.right = pileSprite.left + cardWidth;
		
		highlightSprite = new SpriteItem(); 
		Bitmap bitmap2  = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.khung_bai, options);
		Matrix matrix = new Matrix();
		highlightSprite.bitmap = BitmapScaler.fitBitmap(matrix, bitmap2, cardWidth, cardHeight, false);
		
		clipRect = new Rect();	
		slotPositions = new ArrayList();
		handSprites = new ArrayList();
		leftSprites = new ArrayList();
		topSprites = new ArrayList();
		downSprites = new ArrayList();
		
		meldBottomSprites = new ArrayList();
		playedBottomSprites = new ArrayList();
		
		playedLeftSprites = new ArrayList();
		
		meldTopSprites = new ArrayList();
		playedTopSprites = new ArrayList();
		
		playedRightSprites = new ArrayList();
		meldRightSprites = new ArrayList();
		meldLeftSprites = new ArrayList();
		
		// boardCallback is already set here because Java runs every field initializer, including
		// boardCallback and slots near the end of the class, before the constructor body.
		animator = new BitmapMoveAnimator(this);
		animator.setListener(boardCallback);
		
		cardValues = new ArrayList();
		
		
		// Each slot gets a new PhomHand whose cards field is then pointed at one of the sprite
		// lists. Adds and removes on a named list therefore show through slots[...].cards, and the
		// reverse also holds.
		slots[HAND] = new PhomHand(this);
		slots[LEFT_DOWN] = new PhomHand(this);
		slots[TOP_DOWN] = new PhomHand(this);
		slots[RIGHT_DOWN] = new PhomHand(this);
		
		slots[BOTTOM_MELD] = new PhomHand(this);
		slots[LEFT_PLAY] = new PhomHand(this);
		slots[TOP_MELD] = new PhomHand(this);
		slots[RIGHT_MELD] = new PhomHand(this);
		
		slots[BOTTOM_PLAY] = new PhomHand(this);
		slots[RIGHT_PLAY] = new PhomHand(this);
		slots[TOP_PLAY] = new PhomHand(this);
		slots[LEFT_MELD] = new PhomHand(this);
		
		slots[HAND].cards = handSprites;
		
		slots[LEFT_DOWN].cards = leftSprites;
		slots[TOP_DOWN].cards = topSprites;
		slots[RIGHT_DOWN].cards = downSprites;
		
		slots[BOTTOM_MELD].cards = meldBottomSprites;		
		slots[LEFT_PLAY].cards = playedLeftSprites;		
		slots[TOP_MELD].cards = meldTopSprites;		
		slots[RIGHT_MELD].cards = meldRightSprites;
		
		// Slots 8 to 11 are what zone + 8 reaches: bottom played, right played, top played and the
		// left meld list, the same lists addToZone fills for zones 0 to 3.
		slots[BOTTOM_PLAY].cards = playedBottomSprites;		
		slots[RIGHT_PLAY].cards = playedRightSprites;		
		slots[TOP_PLAY].cards = playedTopSprites;
		slots[LEFT_MELD].cards = meldLeftSprites;		
		
		// Each badge is fitted into 10 by 30 pixels.
		phomBadges = new Bitmap[3];
		bitmap2 = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.phom_1, options);
		phomBadges[0] = BitmapScaler.fitBitmap(new Matrix(), bitmap2, 10, 30, false);
		bitmap2 = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.phom_2, options);
		phomBadges[1] = BitmapScaler.fitBitmap(new Matrix(), bitmap2, 10, 30, false);
		bitmap2 = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.phom_3, options);
		phomBadges[2] = BitmapScaler.fitBitmap(new Matrix(), bitmap2, 10, 30, false);
		
		// Star is fitted into 30 by 30 and starts hidden until moveStar shows it.
		starSprite = new SpriteItem(); 
		bitmap2 = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.star, options);
		starSprite.bitmap = BitmapScaler.fitBitmap(new Matrix(), bitmap2, 30, 30, false);
		starSprite.selected = true;
	}
	
	/**
	 * Places cardId as the newest card of a zone's row or column. When animate is set, it flies a
	 * fresh face to that spot from the seat's edge, or from the card's old hand slot for the
	 * bottom. The new card is flagged selected, which keeps it hidden in onDraw until
	 * revealAnimatedCards clears the flag.
	 */
	private void addToZone(int zone, byte cardId, boolean animate){
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
	    int destX = 0;
		int destY = 0;
		int srcX = 0;
		int srcY = 0;
		Bitmap bitmap = null;
		// Only an animated move needs its own bitmap; moveCardToZone passes false and runs its own
		// animation.
		if(animate){
			bitmap  = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardId], options);
			Matrix matrix = new Matrix();
			bitmap = BitmapScaler.fitBitmap(matrix, bitmap, cardWidth, cardHeight, false);
		}
		switch(zone){
			case ZONE_BOTTOM:				
				// Row is centred as if it already held size + 1 cards: size strips 0.6 card wide
				// plus one whole card. Example: width 800, card width 87 and two played cards give
				// (800 - 104.4 - 87) / 2 = 304.
				destX = (int)((viewWidth - cardWidth * 0.6f * (playedBottomSprites.size()) - cardWidth) / 2f);
				// Played row sits 0.6 card heights above the hand row's top. Example: 440 - 122 -
				// 73.2 = 244.8, cut to 244.
				destY = (int)(viewHeight - cardHeight - cardHeight * 0.3f * 2);
				int bottom = destY + cardHeight;
				// Card leaves the hand here. Its old slot becomes the animation start, and
				// handSprites and cardValues drop the same index so they stay parallel.
				for (int j = 0; j < handSprites.size(); j++) {
					if(cardId == ((SpriteItem)handSprites.get(j)).spriteId){
						SpriteItem s = (SpriteItem)handSprites.get(j);
						srcX = (int)((SpriteItem)slotPositions.get(j)).left;
						srcY = (int)((SpriteItem)slotPositions.get(j)).top;
						s.left = destX;
						s.top = destY;
						s.bottom = bottom;
						s.right = s.left + cardWidth;
						playedBottomSprites.add(s);
						handSprites.remove(j);
						cardValues.remove(j);
					}
				}
				// Every played card is laid out again from destX, and only the card just played is
				// flagged selected, so onDraw skips it until it is revealed.
				for (int i = 0; i < playedBottomSprites.size(); i++) {
					SpriteItem spriteItem = (SpriteItem) playedBottomSprites.get(i);
					spriteItem.left = destX;
					spriteItem.top = destY;
					if(spriteItem.spriteId == cardId)
						spriteItem.selected = true;
					else
						spriteItem.selected = false;
					spriteItem.bottom = bottom;
					spriteItem.right = spriteItem.left + cardWidth * 0.6f;
					destX += cardWidth * 0.6f;
				}
				// Animation ends on the last card's left edge, where the new card now lies; if the
				// row is empty, destX keeps the centred start.
				if(playedBottomSprites.size() > 0)
					destX = (int)((SpriteItem)playedBottomSprites.get(playedBottomSprites.size()-1)).left;
				// Old slots were needed above as the animation start. Clearing must come before
				// layoutHand, because layoutHand appends.
				slotPositions.clear();
				layoutHand();	
				if(playedBottomSprites.size() > 0)
					invalidate((int)((SpriteItem)playedBottomSprites.get(0)).left,
								destY, (int)((SpriteItem)playedBottomSprites.get(playedBottomSprites.size()-1)).right,
								bottom);
				break;
			case ZONE_RIGHT:
				// Column is centred as if it held size + 1 cards, each earlier one showing a strip
				// 0.3 card heights tall. Example: three cards give (int)(440 - 231.8) / 2 = 104.
				destY = (int)(viewHeight - (cardHeight * 0.3f * playedRightSprites.size() + cardHeight)) / 2;
				// Column ends 0.3 card widths inside the right edge. Example: 800 + 26.1 - 52.2 =
				// 773.9, cut to 773, with left 686.
				int right = (int)(viewWidth + cardWidth  * 0.3f - cardWidth * 0.3f * 2);
				int left = right - cardWidth;
				destX = left;
				for (int i = 0; i < playedRightSprites.size(); i++) {
					SpriteItem spriteItem = (SpriteItem) playedRightSprites.get(i);
					// Older cards get a fresh face and lose the selected flag, so onDraw paints
					// each once more from that bitmap at its new place.
					spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[spriteItem.spriteId], options);
					Matrix matrix = new Matrix();
					spriteItem.bitmap = BitmapScaler.fitBitmap(matrix, spriteItem.bitmap, cardWidth, cardHeight, false);
					spriteItem.left = left;
					spriteItem.selected = false;
					spriteItem.top = destY;
					spriteItem.bottom = cardHeight + destY;
					spriteItem.right = right;
					destY += cardHeight * 0.3f;
				}
				
				// New card is appended last so it lies on top of the column; selected keeps it
				// hidden until it is revealed.
				SpriteItem s = new SpriteItem();
				s.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardId], options);
				Matrix matrix = new Matrix();
				s.bitmap = BitmapScaler.fitBitmap(matrix, s.bitmap, cardWidth, cardHeight, false);
				s.left = left;
				s.selected = true;
				s.top = destY;
				s.spriteId = cardId;
				s.bottom = cardHeight + destY;
				s.right = right;
				playedRightSprites.add(s);
				// The right seat's cards fly in from the right edge at mid-height.
				srcX = viewWidth;
				srcY = viewHeight / 2 - cardHeight / 2;
				if(playedRightSprites.size() > 0)
					invalidate(left,
						(int)((SpriteItem)playedRightSprites.get(0)).top,
						right, (int)((SpriteItem)playedRightSprites.get(playedRightSprites.size()-1)).bottom);
				break;
			case ZONE_TOP:
				destX = (int)((viewWidth - cardWidth * 0.6f * playedTopSprites.size() - cardWidth) / 2f);
				// Top row sits 0.6 card heights below the top edge, 73 pixels for a card of 122.
				destY = (int)(cardHeight * 0.3f * 2);
				bottom = destY + cardHeight;
								
				for (int i = 0; i < playedTopSprites.size(); i++) {
					SpriteItem spriteItem = (SpriteItem) playedTopSprites.get(i);
					spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[spriteItem.spriteId], options);
					matrix = new Matrix();
					spriteItem.bitmap = BitmapScaler.fitBitmap(matrix, spriteItem.bitmap, cardWidth, cardHeight, false);
					spriteItem.left = destX;
					spriteItem.selected = false;
					spriteItem.top = destY;
					spriteItem.bottom = bottom;
					spriteItem.right = spriteItem.left + cardWidth * 0.6f;
					destX += cardWidth * 0.6f;
				}
				
				s = new SpriteItem();
				s.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardId], options);
				matrix = new Matrix();
				s.bitmap = BitmapScaler.fitBitmap(matrix, s.bitmap, cardWidth, cardHeight, false);
				s.left = destX;
				s.top = destY;
				s.selected = true;
				s.spriteId = cardId;
				s.bottom = bottom;
				s.right = s.left + cardWidth;
				playedTopSprites.add(s);
				// The top seat's cards fly in from the top centre.
				srcX = viewWidth / 2 - cardWidth / 2;
				srcY = 0;
				if(playedTopSprites.size() > 0){
					invalidate((int)((SpriteItem)playedTopSprites.get(0)).left,
							destY,
							(int)((SpriteItem)playedTopSprites.get(playedTopSprites.size()-1)).right, bottom);
				}
				break;
			case ZONE_LEFT:
				// Left column starts 0.6 card widths in from the left edge, 52 pixels for a card
				// of 87.
				destX = (int)(cardWidth * 0.3f * 2);
				destY = (int)(viewHeight - (cardHeight * 0.3f * meldLeftSprites.size() + cardHeight)) / 2;
				right = destX + cardWidth;
				
				for (int i = 0; i < meldLeftSprites.size(); i++) {
					SpriteItem spriteItem = (SpriteItem) meldLeftSprites.get(i);
					spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[spriteItem.spriteId], options);
					matrix = new Matrix();
					spriteItem.bitmap = BitmapScaler.fitBitmap(matrix, spriteItem.bitmap, cardWidth, cardHeight, false);
					spriteItem.left = destX;
					spriteItem.selected = false;
					spriteItem.top = destY;
					spriteItem.bottom = destY + cardHeight;
					spriteItem.right = right;
					destY += cardHeight * 0.3f;
				}
				
				s = new SpriteItem();
				s.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardId], options);
				matrix = new Matrix();
				s.bitmap = BitmapScaler.fitBitmap(matrix, s.bitmap, cardWidth, cardHeight, false);
				s.left = destX;
				s.top = destY;
				s.selected = true;
				s.spriteId = cardId;
				s.bottom = cardHeight + destY;
				s.right = s.left +cardWidth;
				
				meldLeftSprites.add(s);
				// The left seat's cards fly in from the left edge at mid-height.
				srcX = 0;
				srcY = viewHeight / 2 - cardHeight / 2;
				if(meldLeftSprites.size() > 0)
					invalidate(destX, (int)((SpriteItem)meldLeftSprites.get(0)).top,
							right,
							(int)((SpriteItem)meldLeftSprites.get(meldLeftSprites.size() - 1)).bottom);
				break;
		}
		// For the bottom, srcX and srcY stay 0 when cardId is not found in the hand.
		if(animate)
			animator.startAnimationWithRecycle(bitmap, srcX, srcY, destX, destY, true);
	}
	
	/**
	 * Redraws a card whose bitmap has been recycled. It decodes the face again only when the card
	 * overlaps the area being redrawn, then draws it and recycles it at once, so the sprite holds
	 * no live bitmap after the call.
	 */
	private void drawCard(SpriteItem item, Canvas canvas){
		if(clipRect.intersects((int)item.left, (int)item.top, (int)item.right, (int)item.bottom)){
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			item.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[item.spriteId], options);
			Matrix matrix = new Matrix();
			item.bitmap = BitmapScaler.fitBitmap(matrix, item.bitmap, cardWidth, cardHeight, false);
			canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
			item.bitmap.recycle();
		}
	}
	
	// Shows again the cards that were hidden while their move animation was running.
	void revealAnimatedCards(){
		// Hand sprites have no position of their own, so the area to redraw comes from the slot at
		// the same index.
		for (int i = 0; i < handSprites.size(); i++) {
			if(((SpriteItem)handSprites.get(i)).selected){
				SpriteItem s = (SpriteItem)slotPositions.get(i);
				((SpriteItem)handSprites.get(i)).selected = false;
				invalidate((int)s.left, (int)s.top, (int)s.right, (int)s.bottom);
			}
		}
		// Starts at 1 because slot 0 aliases handSprites, which is handled above. A selected
		// sprite with a live bitmap is still waiting to be shown, while a selected sprite with a
		// recycled bitmap has already been drawn once by onDraw and is left alone.
		for (int i = 1; i < slots.length; i++) {
			for (Iterator iterator = slots[i].cards.iterator(); iterator.hasNext();) {
				SpriteItem s = (SpriteItem) iterator.next();
				if(s.selected && !s.bitmap.isRecycled()){
					s.selected = false;
					invalidate((int)s.left, (int)s.top, (int)s.right, (int)s.bottom);
				}
			}
		}
	}
	
	/**
	 * Replaces the whole hand. Old sprites are recycled, both lists are emptied, a sprite is
	 * decoded for each id, and layoutHand rebuilds the slots; cardValues is left as it was and is
	 * refilled by setHandAndValues.
	 */
	private void setHandCards(byte[] boardIds) {
		this.boardIds = boardIds;
		Iterator iterator = handSprites.iterator();
		
		while (iterator.hasNext())
			((SpriteItem) iterator.next()).recycle();
		
		handSprites.clear();		
		slotPositions.clear();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// Each id must index cardResIds; no -1 entry is skipped here.
		for (int i = 0; i < this.boardIds.length; i++) {
			SpriteItem ds = new SpriteItem();
			ds.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[this.boardIds[i]], options);
			Matrix matrix = new Matrix();
			ds.bitmap = BitmapScaler.fitBitmap(matrix, ds.bitmap, cardWidth, cardHeight, false);
			ds.selected = false;
			ds.pressed = true;
			ds.spriteId = this.boardIds[i];
			handSprites.add(ds);
		}
		
		layoutHand();		
	}
	
	/**
	 * Takes the first sprite with cardId out of the list addToZone fills for that zone, then lays
	 * the rest out again; an id that is not there changes only the layout.
	 */
	private void removeFromZone(int zone, byte cardId){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		switch(zone){
		case ZONE_BOTTOM:
			// The break matters: going on with the iterator after the list changed would throw
			// ConcurrentModificationException.
			for (Iterator iterator = playedBottomSprites.iterator(); iterator.hasNext();) {
				SpriteItem si = (SpriteItem) iterator.next();
				if(si.spriteId == cardId){
					playedBottomSprites.remove(si);
					break;
				}
					
			}
			int destX = (int)((viewWidth - cardWidth * 0.6f * playedBottomSprites.size() - cardWidth) / 2f);
			int destY = (int)(viewHeight - cardHeight - cardHeight * 0.3f * 2);
			int bottom = destY + cardHeight;
			// Bottom cards keep their bitmaps, because onDraw draws them directly and does not
			// recycle them, so only their positions change.
			for (int i = 0; i < playedBottomSprites.size(); i++) {
				SpriteItem spriteItem = (SpriteItem) playedBottomSprites.get(i);
				
				spriteItem.left = destX;
				spriteItem.top = destY;
				spriteItem.bottom = bottom;
				spriteItem.right = spriteItem.left + cardWidth * 0.6f;
				destX += cardWidth * 0.6f;
			}
			if(playedBottomSprites.size() > 0)
				invalidate((int)((SpriteItem)playedBottomSprites.get(0)).left,
							destY,
						(int)((SpriteItem)playedBottomSprites.get(playedBottomSprites.size()-1)).right, 
						bottom);
			break;
		case ZONE_RIGHT:
			for (Iterator iterator = playedRightSprites.iterator(); iterator.hasNext();) {
				SpriteItem spriteItem = (SpriteItem) iterator.next();
				if(spriteItem.spriteId == cardId){
					playedRightSprites.remove(spriteItem);
					break;
				}
			}
			destY = (int)(viewHeight - (cardHeight * 0.3f * playedRightSprites.size() + cardHeight)) / 2;
			// Right edge here is viewWidth + half a card width (integer division) - 0.6 card
			// widths. Example: 800 + 43 - 52.2 = 790.8, cut to 790, with left 703.
			int right = (int)(viewWidth + cardWidth / 2  - cardWidth * 0.3f * 2);
			int left = right - cardWidth;
			// Each remaining card gets a fresh face and is unflagged so onDraw paints it again at
			// its new place.
			for (int i = 0; i < playedRightSprites.size(); i++) {
				SpriteItem spriteItem = (SpriteItem) playedRightSprites.get(i);
				spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[spriteItem.spriteId], options);
				Matrix matrix = new Matrix();
				spriteItem.bitmap = BitmapScaler.fitBitmap(matrix, spriteItem.bitmap, cardWidth, cardHeight, false);
				spriteItem.left = left;
				spriteItem.selected = false;
				spriteItem.top = destY;
				spriteItem.bottom = cardHeight + destY;
				spriteItem.right = right;
				destY += cardHeight * 0.3f;
			}
			if(playedRightSprites.size() > 0)
				invalidate(left, (int)((SpriteItem)playedRightSprites.get(0)).top,
						right,
						(int)((SpriteItem)playedRightSprites.get(playedRightSprites.size()-1)).bottom);
			break;
		case ZONE_TOP:
			for (Iterator iterator = playedTopSprites.iterator(); iterator.hasNext();) {
				SpriteItem spriteItem = (SpriteItem) iterator.next();
				if(spriteItem.spriteId == cardId){
					playedTopSprites.remove(spriteItem);
					break;
				}
			}
			destX = (int)((viewWidth - cardWidth * 0.6f * playedTopSprites.size() - cardWidth) / 2f);
			destY = (int)(cardHeight * 0.3f * 2);
			bottom = destY + cardHeight;
							
			for (int i = 0; i < playedTopSprites.size(); i++) {
				SpriteItem spriteItem = (SpriteItem) playedTopSprites.get(i);
				spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[spriteItem.spriteId], options);
				Matrix matrix = new Matrix();
				spriteItem.bitmap = BitmapScaler.fitBitmap(matrix, spriteItem.bitmap, cardWidth, cardHeight, false);
				spriteItem.left = destX;
				spriteItem.selected = false;
				spriteItem.top = destY;
				spriteItem.bottom = bottom;
				spriteItem.right = spriteItem.left + cardWidth * 0.6f;
				destX += cardWidth * 0.6f;
			}
			
			if(playedTopSprites.size() > 0){
				invalidate((int)((SpriteItem)playedTopSprites.get(0)).left,
						destY,
						(int)((SpriteItem)playedTopSprites.get(playedTopSprites.size()-1)).right, bottom);
			}
			break;
		case ZONE_LEFT:
			for (Iterator iterator = meldLeftSprites.iterator(); iterator.hasNext();) {
				SpriteItem spriteItem = (SpriteItem) iterator.next();
				if(spriteItem.spriteId == cardId){
					meldLeftSprites.remove(spriteItem);
					break;
				}
			}
			destX = (int)(cardWidth * 0.3f * 2);
			destY = (int)(viewHeight - (cardHeight * 0.3f * meldLeftSprites.size() + cardHeight)) / 2;
			right = destX + cardWidth;
			
			for (int i = 0; i < meldLeftSprites.size(); i++) {
				SpriteItem spriteItem = (SpriteItem) meldLeftSprites.get(i);
				spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[spriteItem.spriteId], options);
				Matrix matrix = new Matrix();
				spriteItem.bitmap = BitmapScaler.fitBitmap(matrix, spriteItem.bitmap, cardWidth, cardHeight, false);
				spriteItem.left = destX;
				spriteItem.selected = false;
				spriteItem.top = destY;
				spriteItem.bottom = destY + cardHeight;
				spriteItem.right = right;
				destY += cardHeight * 0.3f;
			}
			
			if(meldLeftSprites.size() > 0)
				invalidate(destX, (int)((SpriteItem)meldLeftSprites.get(0)).top,
						right,
						(int)((SpriteItem)meldLeftSprites.get(meldLeftSprites.size() - 1)).bottom);
			break;
		}
	}
	
	/**
	 * Appends one sprite per id without clearing topSprites; an id of -1 gets no bitmap but still
	 * takes a place in the row.
	 */
	private void setTopCards(byte topIds[]){
		this.topIds = topIds;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		for (int i = 0; i < this.topIds.length; i++) {
			SpriteItem ds = new SpriteItem();
			if(this.topIds[i] != -1){
				ds.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[this.topIds[i]], options);
				Matrix matrix = new Matrix();
				ds.bitmap = BitmapScaler.fitBitmap(matrix, ds.bitmap, cardWidth, cardHeight, false);
			}			
			ds.spriteId = this.topIds[i];
			ds.selected = false;
			ds.pressed = true;
			topSprites.add(ds);
		}
		layoutTop();
	}
	
	/**
	 * Appends to downSprites in the same way as setTopCards, then stacks the column on the left
	 * edge.
	 */
	private void setDownCards(byte bottomIds[]){
		this.bottomIds = bottomIds;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		for (int i = 0; i < this.bottomIds.length; i++) {
			SpriteItem ds = new SpriteItem();
			if(this.bottomIds[i] != -1){
				ds.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[this.bottomIds[i]], options);
				Matrix matrix = new Matrix();
				ds.bitmap = BitmapScaler.fitBitmap(matrix, ds.bitmap, cardWidth, cardHeight, false);
			}
			ds.spriteId = this.bottomIds[i];
			ds.selected = false;
			ds.pressed = true;
			downSprites.add(ds);
		}
		layoutDown();
	}
	
	/**
	 * Appends one slot per hand card to slotPositions, so callers clear it first. Every card is
	 * also unmarked (visible false), which empties what getSelectedValues returns. Slots overlap
	 * at 0.6 card widths, and only the last slot is a whole card wide.
	 */
	private void layoutHand(){
		float startX = 0;
		int cardCount = handSprites.size();
		// Row is centred while 0.6 card widths per card fit. Example: 10 cards of width 87 on 800
		// pixels give (800 - 52.2 × 9 - 87) / 2 = 121.6. From 16 cards on, 835.2 is at least 800
		// and the row starts at 0.
		if(viewWidth > cardWidth * 0.6f * cardCount)
			startX = (viewWidth - cardWidth * 0.6f * (cardCount - 1) - cardWidth) / 2f;
		SpriteItem s;
		for (int i = 0; i < handSprites.size(); i++) {
			((SpriteItem)handSprites.get(i)).visible = false;
			s = new SpriteItem();
			s.left = startX + cardWidth * 0.6f * i;
			// Slots rest on the bottom edge; touch lifts a slot by changing its top.
			s.top = viewHeight - cardHeight; 
			s.bottom = viewHeight;
			if(i == cardCount - 1)
				s.right = s.left + cardWidth;
			else
				s.right = s.left + cardWidth * 0.6f;
			slotPositions.add(s);
		}
		// Redraw band reaches two margins above the row so that a card lifted by a tap is
		// included.
		invalidate(0, (int)(viewHeight - cardHeight - margin * 2), viewWidth, viewHeight);
	}
	
	
	/**
	 * Lays topSprites in a row along the top edge with the hand's centring and 0.6 overlap,
	 * writing positions into the sprites themselves.
	 */
	private void layoutTop(){
		float startX = 0;
		int cardCount = topSprites.size();
		if(viewWidth > cardWidth * 0.6f * cardCount)
			startX = (viewWidth - cardWidth * 0.6f * (cardCount - 1) - cardWidth) / 2f;
		SpriteItem s;
		for (int i = 0; i < topSprites.size(); i++) {
			s = (SpriteItem)topSprites.get(i);
			s.left = startX + cardWidth * 0.6f * i;
			s.top = 0;
			s.bottom = cardHeight;
			if(i == cardCount - 1)
				s.right = s.left + cardWidth;
			else
				s.right = s.left + cardWidth * 0.6f;
		}
		if(topSprites.size() > 0)
			invalidate((int)((SpriteItem)topSprites.get(0)).left, 0,
					(int)((SpriteItem)topSprites.get(cardCount-1)).right, cardHeight);
	}
	
	/**
	 * Stacks downSprites in a column on the left edge, centred vertically; each card but the last
	 * gets a strip 0.3 card heights tall as its bounds.
	 */
	private void layoutDown(){
		int cardCount = this.downSprites.size();
		float totalHeight = cardHeight * 0.3f * (cardCount - 1) + cardHeight;
		// Example: 9 cards of height 122 need 36.6 × 8 + 122 = 414.8, so startY is (440 - 414.8) /
		// 2 = 12.6.
		float startY = (viewHeight - totalHeight) / 2;
		SpriteItem s;
		for (int i = 0; i < this.downSprites.size(); i++) {
			s = (SpriteItem)this.downSprites.get(i);
			
			s.left = 0;
			s.top = startY + cardHeight * 0.3f * i;
			if(i == cardCount - 1)
				s.bottom = s.top + cardHeight;
			else
				s.bottom = s.top + cardHeight * 0.3f;
			
			s.right = s.left + cardWidth;			
		}
		if(this.downSprites.size() > 0)
			invalidate(0, (int)((SpriteItem)this.downSprites.get(0)).top,
					cardWidth, (int)((SpriteItem)this.downSprites.get(cardCount-1)).bottom);
	}
	
	private void layoutLeft(){
		int cardCount = leftSprites.size();
		float totalHeight = cardHeight * 0.3f * (cardCount - 1) + cardHeight;
		float startY = (viewHeight - totalHeight) / 2;
		
		SpriteItem s;
		
		for (int i = 0; i < cardCount; i++) {
			s = (SpriteItem)leftSprites.get(i);
			
			// Right edge lies 0.3 card widths past the view, so part of each card falls outside
			// it.
			s.right = viewWidth + cardWidth  * 0.3f;
			s.top = startY + cardHeight * 0.3f * i;
			if(i == cardCount - 1)
				s.bottom = s.top + cardHeight;
			else
				s.bottom = s.top + cardHeight * 0.3f;
			
			s.left = s.right - cardWidth;			
		}
		// Redraw covers only the half card width inside the right edge, from the first card's top
		// to the last card's bottom.
		if(leftSprites.size() > 0)
			invalidate(viewWidth - cardWidth / 2, (int)((SpriteItem)leftSprites.get(0)).top,
					viewWidth, (int)((SpriteItem)leftSprites.get(cardCount - 1)).bottom);
		}
	
	/**
	 * Nothing is invalidated here, so the star disappears only when its area is next redrawn.
	 */
	public final void hideStar(){
		starSprite.selected = true;
	}
	
	/**
	 * Inserts a drawn card at index, from 0 to the hand size, rebuilds the slots and replaces
	 * every card value with the given array. That array must cover every slot, because onDraw and
	 * the touch code read cardValues by slot index.
	 */
	public final void insertHandCard(byte cardId, int index, byte cardValues[]){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		SpriteItem si = new SpriteItem();
		si.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardId], options);
		Matrix matrix = new Matrix();
		si.bitmap = BitmapScaler.fitBitmap(matrix, si.bitmap, cardWidth, cardHeight, false);
		si.spriteId = cardId;
		si.pressed = true;
		si.selected = false;
		// New sprite is left unflagged, so it is drawn in its slot while the animator draws its
		// bitmap flying in from the pile.
		handSprites.add(index, si);
		slotPositions.clear();
		layoutHand();
		this.cardValues.clear();
		for (int i = 0; i < cardValues.length; i++) {
			this.cardValues.add(Integer.valueOf(cardValues[i]));
		}
		// the new card flies from the pile to its slot in the hand
		animator.startAnimationWithRecycle(si.bitmap,
			(int)pileSprite.left, (int)pileSprite.top,
			(int)((SpriteItem)slotPositions.get(index)).left, (int)((SpriteItem)slotPositions.get(index)).top, false);	
	}
	
	public final void moveStar(int zone){
		starSprite.selected = false;
		switch(zone){
			case ZONE_BOTTOM:
				starSprite.left = viewWidth / 2 - 15;
				// Star goes just above the bottom played row. Example: 440 - 122 - 73.2 - 20 =
				// 224.8, above the row's top of 244.
				starSprite.top = viewHeight - cardHeight - cardHeight * 0.3f * 2 - 20;
				starSprite.right = starSprite.left + 30;
				starSprite.bottom = starSprite.top + 30;
			break;
			case ZONE_RIGHT:
				starSprite.top = viewHeight / 2 - 30;
				// Example: 800 - 52.2 - 52.2 - 30 = 665.6 for the star's right edge, left of the
				// right column.
				starSprite.right = viewWidth - cardWidth * 0.6f - cardWidth * 0.3f * 2 - 30;				
				starSprite.bottom = starSprite.top + 30;
				starSprite.left = starSprite.right - 30;
			break;
			case ZONE_TOP:
				starSprite.left = viewWidth / 2 - 15;
				starSprite.top = cardHeight + cardHeight * 0.3f * 2 - 10;
				starSprite.right = starSprite.left + 30;
				starSprite.bottom = starSprite.top + 30;
				break;
			case ZONE_LEFT:
				starSprite.top = viewHeight / 2 - 30;
				starSprite.left = cardWidth + cardWidth * 0.3f * 2;		
				starSprite.right = starSprite.left + 30;
				starSprite.bottom = starSprite.top + 30;
			break;
		}
		invalidate((int)starSprite.left, (int)starSprite.top,
					(int)starSprite.right, (int)starSprite.bottom);
	}
	
	/**
	 * Adds the card to the zone's played list (meldLeftSprites for the left zone) with the
	 * animation from the seat's edge.
	 */
	public final void playCard(int zone, byte cardId){
		addToZone(zone, cardId, true);
	}
	
	/**
	 * Moves cardId from fromZone's list to zone's list, with one animation between the two
	 * positions. The source is read before removeFromZone lays the old list out again, and the
	 * target is read after the new list is laid out; a point stays at (0, 0) when the id is not
	 * found.
	 */
	public final void moveCardToZone(int fromZone, int zone, byte cardId){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		int srcX = 0, srcY = 0;
		// When several sprites share the id, the last match gives the start point.
		for (Iterator iterator = slots[fromZone + 8].cards.iterator(); iterator.hasNext();) {
			SpriteItem spriteItem = (SpriteItem) iterator.next();
			if(spriteItem.spriteId == cardId){
				srcX = (int)spriteItem.left;
				srcY = (int)spriteItem.top;
			}
		}
		// This bitmap exists only for the animation; the sprite added below decodes its own.
		Bitmap cardBitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardId], options);
		cardBitmap = BitmapScaler.fitBitmap(new Matrix(), cardBitmap, cardWidth, cardHeight, false);
		removeFromZone(fromZone, cardId);
		switch(zone){
		// Bottom is laid out here because addToZone's bottom case looks for the card in the hand.
		// The new sprite is flagged selected so the row hides it until it is revealed.
		case ZONE_BOTTOM: {
			SpriteItem s = new SpriteItem();
			s.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardId], options);
			s.bitmap = BitmapScaler.fitBitmap(new Matrix(), s.bitmap, cardWidth, cardHeight, false);
			s.spriteId = cardId;
			s.pressed = true;
			s.selected = true;
			playedBottomSprites.add(s);
			// Centring uses the size after the add. Example: with 3 cards, (800 - 156.6 - 87) / 2
			// = 278.2, cut to 278.
			int left = (int)((viewWidth - cardWidth * 0.6f * playedBottomSprites.size() - cardWidth) / 2f);
			int top = (int)(viewHeight - cardHeight - cardHeight * 0.3f * 2);
			int bottom = cardHeight + top;
			for (int i = 0; i < playedBottomSprites.size(); i++) {
				SpriteItem spriteItem = (SpriteItem) playedBottomSprites.get(i);
				spriteItem.left = left;
				spriteItem.top = top;
				spriteItem.bottom = bottom;
				spriteItem.right = spriteItem.left + cardWidth * 0.6f;
				left += cardWidth * 0.6f;
			}
			if(playedBottomSprites.size() > 0)
				invalidate((int)((SpriteItem)playedBottomSprites.get(0)).left,
						top,
						(int)((SpriteItem)playedBottomSprites.get(playedBottomSprites.size()-1)).right,
						bottom);
			break;
		}
		// Other zones go through addToZone without animation, so only the animation below runs.
		default:
			addToZone(zone, cardId, false);
			break;
		}
		// Target is read from the zone's list after layout, and the last match wins.
		ArrayList cardSprites = slots[zone + 8].cards;
		int destX = 0, destY = 0;
		for (int i = 0; i < cardSprites.size(); i++) {
			if(((SpriteItem)cardSprites.get(i)).spriteId == cardId){
				destX = (int)((SpriteItem)cardSprites.get(i)).left;
				destY = (int)((SpriteItem)cardSprites.get(i)).top;
			}
		}
		animator.startAnimationWithRecycle(cardBitmap, srcX, srcY, destX, destY, true);
	}
	
	/**
	 * Lays out a zone's melds from cardIds, where -1 separates melds and size is the count of
	 * full-width cards the centring reserves. Right, top and left rebuild their lists from the
	 * ids, while the bottom moves matching sprites out of the hand.
	 */
	public final void setMeldCards(int zone, byte cardIds[], int size){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		int destX = 0;
		int destY = 0;
		int right = 0;
		int bottom = 0;
		int left = 0;
		switch(zone){
			case ZONE_BOTTOM:				
				// Example: 7 ids with size 2 reserve 5 strips and 2 whole cards: (800 - 261 - 174)
				// / 2 = 182.5, cut to 182.
				destX = (int)((viewWidth - cardWidth * 0.6f * (cardIds.length - size) - cardWidth * size) / 2f);
				// Meld row rises 0.3 card heights above the hand and its bounds end at the hand's
				// top. Because onDraw draws the hand afterwards, only that strip of each meld card
				// stays uncovered. Example: top 281, bottom 318.
				destY = (int)(viewHeight - cardHeight - cardHeight * 0.3f);
				bottom = viewHeight - cardHeight;
				// A row shown again (a card laid off) is laid out whole: its shown cards are looked up with the hand's.
				handSprites.addAll(meldBottomSprites);
				meldBottomSprites.clear();
				for (int i = 0; i < cardIds.length; i++) {
					if(cardIds[i] != -1){
						for (int j = 0; j < handSprites.size(); j++) {
							if(cardIds[i] == ((SpriteItem)handSprites.get(j)).spriteId){
								SpriteItem s = (SpriteItem)handSprites.get(j);
								s.left = destX;
								s.top = destY;
								s.bottom = bottom;								
								// The last card of a meld, before -1 or the end, is a whole card
								// followed by a margin gap; the others overlap at 0.6.
								if(i == cardIds.length - 1 || cardIds[i+1] == -1){
									s.right = s.left + cardWidth;
									destX += cardWidth + margin;
								}									
								else{
									s.right = s.left + cardWidth * 0.6f;
									destX += cardWidth * 0.6f;
								}
								meldBottomSprites.add(s);
								handSprites.remove(j);
							}
						}
					}
				}
				// Rebuilt so that the hand closes the gaps left by the cards moved out.
				slotPositions.clear();
				layoutHand();
				if(meldBottomSprites.size() > 0)
					invalidate((int)((SpriteItem)meldBottomSprites.get(0)).left, destY, (int)((SpriteItem)meldBottomSprites.get(meldBottomSprites.size()-1)).right, bottom);
			break;
			case ZONE_RIGHT:
				// The right seat's melds go into playedLeftSprites, the list clearZone and
				// addCardToZone also use for ZONE_RIGHT.
				playedLeftSprites.clear();
				// Reserves 0.3 card heights per overlapped card and half a card (integer division)
				// per meld end, and the top is clamped at 0 when that exceeds the view.
				destY = (int)(viewHeight - (cardHeight * 0.3f * (cardIds.length - size) + cardHeight / 2 * size)) / 2;
				if(destY < 0) destY = 0;
				right = (int)(viewWidth + cardWidth  * 0.3f - cardWidth * 0.3f);
				left = right - cardWidth;
				for (int i = 0; i < cardIds.length; i++) {
					if(cardIds[i] != -1){
						SpriteItem spriteItem = new SpriteItem();
						spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardIds[i]], options);
						Matrix matrix = new Matrix();
						spriteItem.bitmap = BitmapScaler.fitBitmap(matrix, spriteItem.bitmap, cardWidth, cardHeight, false);
						spriteItem.left = left;
						spriteItem.selected = false;
						spriteItem.spriteId = cardIds[i];
						spriteItem.top = destY;
						spriteItem.bottom = destY + cardHeight;
						if(i == cardIds.length - 1 || cardIds[i+1] == -1){
							spriteItem.right = spriteItem.left + cardWidth;
							// Half a card height after a meld's last card separates it from the
							// next meld.
							destY += cardHeight / 2;
						} else {
							spriteItem.right = spriteItem.left + cardWidth * 0.6f;
							destY += cardHeight * 0.3f;
						}
							
						playedLeftSprites.add(spriteItem);
					}
				}
			if(playedLeftSprites.size() > 0)
					invalidate(left, (int)((SpriteItem)playedLeftSprites.get(0)).top,
					right, (int)((SpriteItem)playedLeftSprites.get(playedLeftSprites.size()-1)).bottom);
			break;
			case ZONE_TOP:
				meldTopSprites.clear();
				destX = (int)((viewWidth - cardWidth * 0.6f * (cardIds.length - size) - cardWidth * size) / 2f);
				// Top melds sit 0.3 card heights down, 36 pixels for a card of 122.
				destY = (int)(cardHeight * 0.3f);
				bottom = destY + cardHeight;
				
				for (int i = 0; i < cardIds.length; i++) {
					if(cardIds[i] != -1){
						SpriteItem spriteItem = new SpriteItem();
						spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardIds[i]], options);
						Matrix matrix = new Matrix();
						spriteItem.bitmap = BitmapScaler.fitBitmap(matrix, spriteItem.bitmap, cardWidth, cardHeight, false);
						spriteItem.left = destX;
						spriteItem.spriteId = cardIds[i];
						spriteItem.selected = false;
						spriteItem.top = destY;
						spriteItem.bottom = bottom;						

						if(i == cardIds.length - 1 || cardIds[i+1] == -1){
							spriteItem.right = spriteItem.left + cardWidth;
							destX += cardWidth + margin;
						} else {
							spriteItem.right = spriteItem.left + cardWidth * 0.6f;
							destX += cardWidth * 0.6f;
						}
						meldTopSprites.add(spriteItem);
					}
				}				
				if(meldTopSprites.size() > 0)
					invalidate((int)((SpriteItem)meldTopSprites.get(0)).left,
						destY, 
						(int)((SpriteItem)meldTopSprites.get(meldTopSprites.size()-1)).right, viewHeight);
			break;
			case ZONE_LEFT:
				meldRightSprites.clear();
				// Left melds go into meldRightSprites, 0.3 card widths from the left edge, which
				// is 26 pixels for a card of 87.
				destX = (int)(cardWidth * 0.3f);
				destY = (int)(viewHeight - (cardHeight * 0.3f * (cardIds.length - size) + cardHeight / 2 * size)) / 2;
				if(destY < 0) destY = 0;
				right = destX + cardWidth;
				for (int i = 0; i < cardIds.length; i++) {
					if(cardIds[i] != -1){
						SpriteItem spriteItem = new SpriteItem();
						spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[cardIds[i]], options);
						Matrix matrix = new Matrix();
						spriteItem.bitmap = BitmapScaler.fitBitmap(matrix, spriteItem.bitmap, cardWidth, cardHeight, false);
						spriteItem.left = destX;
						spriteItem.selected = false;
						spriteItem.spriteId = cardIds[i];
						spriteItem.top = destY;
						spriteItem.bottom = destY + cardHeight;
						

						if(i == cardIds.length - 1 || cardIds[i+1] == -1){
							spriteItem.right = spriteItem.left + cardWidth;
							destY += cardHeight / 2;
						} else {
							spriteItem.right = spriteItem.left + cardWidth * 0.6f;
							destY += cardHeight * 0.3f;
						}
						meldRightSprites.add(spriteItem);
					}
				}
				if(meldRightSprites.size() > 0)
					invalidate(destX, (int)((SpriteItem)meldRightSprites.get(0)).top,
						right, (int)((SpriteItem)meldRightSprites.get(meldRightSprites.size()-1)).bottom);
			break;
		}		
	}
	
	/**
	 * Takes played back from a zone's list into a rebuilt hand. It reads the card's table
	 * position, removes the card from that list, replaces the hand and values, and then flags the
	 * card selected so its slot stays empty until revealAnimatedCards clears the flag.
	 */
	public final void playMeldCards(int zone, byte cards[], byte values[], byte played){		
		ArrayList sprites = slots[zone + 8].cards;
		
		Bitmap bitmap = null;
		int destX = 0, destY = 0, srcX = 0, srcY = 0;
		for (Iterator iterator = sprites.iterator(); iterator.hasNext();) {
			SpriteItem spriteItem = (SpriteItem) iterator.next();
			if(spriteItem.spriteId == played){
				srcX = (int)spriteItem.left;
				srcY = (int)spriteItem.top;
			}
		}
		
		
		// Source point was read above, before this relayout moves the remaining cards.
		removeFromZone(zone, played);
		
		// New hand and values must already include played for the search below to find it; if it
		// is absent, the destination stays (0, 0).
		setHandAndValues(cards, values);
		
		for (int i = 0; i < handSprites.size(); i++) {
			if(((SpriteItem)handSprites.get(i)).spriteId == played){
				((SpriteItem)handSprites.get(i)).selected = true;
				bitmap = ((SpriteItem)handSprites.get(i)).bitmap;
				destX = (int)((SpriteItem)slotPositions.get(i)).left;
				destY = (int)((SpriteItem)slotPositions.get(i)).top;
			}
		}
		animator.startAnimationWithRecycle(bitmap, srcX, srcY, destX, destY, false);				
	}
	
	/**
	 * Renders text into a bitmap 40 pixels high and 20 pixels wide per character, then floats it
	 * upward near a seat. Empty text gives a zero width, which Bitmap.createBitmap rejects with
	 * IllegalArgumentException.
	 */
	public final void showBubble(String text, int position) {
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
		
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.black));		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);
		paint.setTextSize(25);
		paint.setTextAlign(Align.CENTER);
		// Thick black stroke first and yellow text over it give outlined text, with the baseline
		// at y 20 of the 40-pixel bitmap.
		canvas.drawText(text, b.getWidth()/2, 20, paint);
		canvas.drawText(text, b.getWidth()/2, 20, textPaint);

		switch(position){
		case ZONE_BOTTOM:
			// Bottom bubble starts 50 pixels above the bottom edge and rises 100; the top one
			// moves only from y 100 to 50.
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
		}
	}
	
	/**
	 * Passing null turns off reporting of the new order after a drag.
	 */
	public final void setMoveListener(PacketListener listener){
		moveListener = listener;
	}	
	
	/**
	 * values needs one entry per hand card, in the same order, because cardValues is read by the
	 * hand's indexes.
	 */
	public final void setHandAndValues(byte handCards[], byte values[]){
		setHandCards(handCards);
		this.cardValues.clear();
		for (int i = 0; i < values.length; i++) {
			this.cardValues.add(Integer.valueOf(values[i]));	
		}
	}
	
	/**
	 * Null arrays leave their seat unchanged, while non-null ones are appended to the seat's list
	 * rather than replacing it.
	 */
	public final void setBoardCards(byte handCards[], byte rightCards[], byte topCards[], byte bottomCards[]){
		if(handCards != null)
			setHandCards(handCards);
		
		if(rightCards != null){
			this.rightIds = rightCards;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			// rightCards fill leftSprites, which layoutLeft places along the right edge; -1
			// entries get no bitmap.
			for (int i = 0; i < this.rightIds.length; i++) {
				SpriteItem ds = new SpriteItem();
				if(this.rightIds[i] != -1){
					ds.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[this.rightIds[i]], options);
					Matrix matrix = new Matrix();
					ds.bitmap = BitmapScaler.fitBitmap(matrix, ds.bitmap, cardWidth, cardHeight, false);
				}				
				ds.spriteId = this.rightIds[i];
				ds.selected = false;
				ds.pressed = true;
				leftSprites.add(ds);
			}
			layoutLeft();
		}
		
		if(topCards != null)
			setTopCards(topCards);
		
		if(bottomCards != null)
			setDownCards(bottomCards);
	}
	
	/**
	 * Returns the ids, not the cardValues, of hand cards marked by a tap, in hand order; any
	 * layoutHand call clears the marks.
	 */
	public final ArrayList getSelectedValues(){
		ArrayList arrayList = new ArrayList();
		
		for (Iterator iterator = handSprites.iterator(); iterator.hasNext();) {
			SpriteItem s = (SpriteItem) iterator.next();
			if(s.visible) arrayList.add(Integer.valueOf(s.spriteId));
		}
		
		return arrayList;
	}
	
	/**
	 * Empties the lists of one opponent seat and redraws a band over it. ZONE_BOTTOM has no case,
	 * so it clears nothing and invalidates an empty rectangle.
	 */
	public final void clearZone(int zone){
		int invalidW = 0, invalidH = 0, invalidLeft = 0;
		switch(zone){
		// Right seat's lists match those used by setBoardCards, setMeldCards and addToZone for
		// that seat.
		case ZONE_RIGHT:
			if(leftSprites != null) leftSprites.clear();
			if(playedLeftSprites != null) playedLeftSprites.clear();
			if(playedRightSprites != null) playedRightSprites.clear();
			// invalidate takes right and bottom edges, so invalidW and invalidH are coordinates.
			// Example: left is 800 - 52.2 - 52.2 = 695.6, cut to 695.
			invalidLeft = (int)(viewWidth - cardWidth * 0.6f - cardWidth * 0.3f * 2);
			invalidW = viewWidth;
			invalidH = viewHeight;
			break;
		case ZONE_TOP:
			if(topSprites != null) topSprites.clear();
			if(meldTopSprites != null) meldTopSprites.clear();
			if(playedTopSprites != null) playedTopSprites.clear();
			invalidLeft = 0;
			invalidW = viewWidth;
			// Covers the top band down to 1.6 card heights, which is 195 pixels for a card of 122.
			invalidH = (int)(cardHeight * 1.6f);
			break;
		// Left seat: downSprites plus the two meld columns drawn at 0.3 and 0.6 card widths from
		// the left.
		case ZONE_LEFT:
			if(downSprites != null) downSprites.clear();
			if(meldRightSprites != null) meldRightSprites.clear();
			if(meldLeftSprites != null) meldLeftSprites.clear();
			// Right edge 87 + 52.2 = 139.2, cut to 139.
			invalidW = (int)(cardWidth + cardWidth * 0.3f * 2);
			invalidH = viewHeight;
			invalidLeft = 0;
			break;
		}
		invalidate(invalidLeft, 0, invalidW, invalidH);
	}
	
	/**
	 * Moves id from fromZone's list onto a meld of zone (right: playedLeftSprites, top:
	 * meldTopSprites, left: meldRightSprites) and animates it between the two spots. ZONE_BOTTOM
	 * has no case, so there the card is only removed and the animation ends at (0, 0).
	 */
	public final void addCardToZone(int zone, int fromZone, byte id){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// Same source list as moveCardToZone, with the last match giving the start point.
		ArrayList cardSprites = slots[fromZone+8].cards;
		int srcX = 0, srcY = 0;
		for (Iterator iterator = cardSprites.iterator(); iterator.hasNext();) {
			SpriteItem spriteItem = (SpriteItem) iterator.next();
			if(spriteItem.spriteId == id){
				srcX = (int)spriteItem.left;
				srcY = (int)spriteItem.top;				
			}
		}
		Bitmap cardBitmap  = BitmapFactory.decodeResource(context.getResources(), cardResIds[id], options);
		Matrix matrix = new Matrix();
		cardBitmap = BitmapScaler.fitBitmap(matrix, cardBitmap, cardWidth, cardHeight, false);
		// Removal comes after the source point is read, since it lays out the old list again.
		removeFromZone(fromZone, id);
		int destX = 0, destY = 0, left = 0, right = 0;
		switch(zone){
		case ZONE_RIGHT:
			// The +0.3 and -0.3 card widths cancel, so the column's right edge is viewWidth.
			// Example: right 800, left 713.
			destY = (int)(viewHeight - (cardHeight * 0.3f * playedLeftSprites.size() + cardHeight)) / 2;
			right = (int)(viewWidth + cardWidth  * 0.3f - cardWidth * 0.3f);
			left = right - cardWidth;
			destX = left;
			for (int i = 0; i < playedLeftSprites.size(); i++) {
				SpriteItem spriteItem = (SpriteItem) playedLeftSprites.get(i);
				spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[spriteItem.spriteId], options);
				Matrix matrix2 = new Matrix();
				spriteItem.bitmap = BitmapScaler.fitBitmap(matrix2, spriteItem.bitmap, cardWidth, cardHeight, false);
				spriteItem.left = left;
				spriteItem.selected = false;
				spriteItem.top = destY;
				spriteItem.bottom = cardHeight + destY;
				spriteItem.right = right;
				destY += cardHeight * 0.3f;
			}
			SpriteItem s = new SpriteItem();
			s.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[id], options);
			s.bitmap = BitmapScaler.fitBitmap(new Matrix(), s.bitmap, cardWidth, cardHeight, false);
			s.selected = true;
			s.top = destY;
			s.left = left;
			s.spriteId = id;
			s.bottom = cardHeight + destY;
			s.right = right;
			playedLeftSprites.add(s);
			if(playedLeftSprites.size() > 0)
				invalidate(left,
					(int)((SpriteItem)playedLeftSprites.get(0)).top,
					right, (int)((SpriteItem)playedLeftSprites.get(playedLeftSprites.size()-1)).bottom);
			
		break;
		case ZONE_TOP:
			// Top meld row sits 0.3 card heights down and is centred for size + 1 cards, as in
			// addToZone.
			destX = (int)((viewWidth - cardWidth * 0.6f * meldTopSprites.size() - cardWidth) / 2f);
			destY = (int)(cardHeight * 0.3f);
			int bottom = destY + cardHeight;
			
			for (int i = 0; i < meldTopSprites.size(); i++) {
				SpriteItem spriteItem = (SpriteItem) meldTopSprites.get(i);
				spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[spriteItem.spriteId], options);
				Matrix matrix2 = new Matrix();
				spriteItem.bitmap = BitmapScaler.fitBitmap(matrix2, spriteItem.bitmap, cardWidth, cardHeight, false);
				spriteItem.left = destX;
				spriteItem.top = destY;
				spriteItem.selected = false;
				spriteItem.bottom = bottom;
				spriteItem.right = spriteItem.left + cardWidth * 0.6f;
				destX += cardWidth * 0.6f;
			}
			
			s = new SpriteItem();
			s.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[id], options);
			Matrix matrix2 = new Matrix();
			s.bitmap = BitmapScaler.fitBitmap(matrix2, s.bitmap, cardWidth, cardHeight, false);
			s.left = destX;
			s.top = destY;
			s.selected = true;
			s.spriteId = id;
			s.bottom = bottom;
			s.right = s.left + cardWidth;
			meldTopSprites.add(s);
			
			
			if(meldTopSprites.size() > 0){
				invalidate((int)((SpriteItem)meldTopSprites.get(0)).left,
						destY,
						(int)((SpriteItem)meldTopSprites.get(meldTopSprites.size()-1)).right, bottom);
			}		
			break;
		case ZONE_LEFT:
			// Left meld column starts 0.3 card widths in; the new card goes last, at the bottom.
			destX = (int)(cardWidth * 0.3f);
			destY = (int)(viewHeight - (cardHeight * 0.3f * meldRightSprites.size() + cardHeight)) / 2;
			right = destX + cardWidth;
								
			for (int i = 0; i < meldRightSprites.size(); i++) {
				SpriteItem spriteItem = (SpriteItem) meldRightSprites.get(i);
				spriteItem.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[spriteItem.spriteId], options);
				spriteItem.bitmap = BitmapScaler.fitBitmap(new Matrix(), spriteItem.bitmap, cardWidth, cardHeight, false);
				spriteItem.left = destX;
				spriteItem.top = destY;
				spriteItem.bottom = cardHeight + destY;
				spriteItem.selected = false;
				spriteItem.right = right;
				destY += cardHeight * 0.3f;
			}
			
			
			
			s = new SpriteItem();
			s.bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[id], options);
			s.bitmap = BitmapScaler.fitBitmap(new Matrix(), s.bitmap, cardWidth, cardHeight, false);
			s.top = destY;
			s.selected = true;
			s.spriteId = id;
			s.bottom = cardHeight + destY;
			s.left = destX;
			s.right = s.left + cardWidth;
			meldRightSprites.add(s);
			
			if(meldRightSprites.size() > 0)
				invalidate(destX, (int)((SpriteItem)meldRightSprites.get(0)).top,
					right, (int)((SpriteItem)meldRightSprites.get(meldRightSprites.size()-1)).bottom);
			break;
		}
		
		
			
		// New sprite is flagged selected, so only this flight shows it until revealAnimatedCards
		// runs.
		animator.startAnimationWithRecycle(cardBitmap, srcX, srcY, destX, destY, true);
	}
	
	/**
	 * An unknown zone changes no caption but still redraws the whole view.
	 */
	public final void setZoneText(String text, int zone){
		switch(zone){
		case ZONE_BOTTOM:
			bottomText = text;
			break;
		case ZONE_RIGHT:
			rightText = text;
			break;
		case ZONE_TOP:
			topText = text;
			break;
		case ZONE_LEFT:
			leftText = text;
			break;
		}
		invalidate();
	}
	
	/**
	 * Recycles the sprites of the three bottom lists, whose bitmaps onDraw keeps using, then
	 * empties every list and caption. Other seats' sprites are cleared without recycle().
	 */
	public final void clearAll(){
		Iterator iterator;
		for (iterator = handSprites.iterator(); iterator.hasNext();)
			((SpriteItem)iterator.next()).recycle();

		for (iterator = meldBottomSprites.iterator(); iterator.hasNext();)
			((SpriteItem)iterator.next()).recycle();
		
		for (iterator = playedBottomSprites.iterator(); iterator.hasNext();)
			((SpriteItem)iterator.next()).recycle();		
		
		slotPositions.clear();
		handSprites.clear();
		if(leftSprites != null) leftSprites.clear();
		if(topSprites != null) topSprites.clear();
		if(downSprites != null) downSprites.clear();
		if(meldBottomSprites != null) meldBottomSprites.clear();
		if(playedLeftSprites != null) playedLeftSprites.clear();
		if(meldTopSprites != null) meldTopSprites.clear();
		if(meldRightSprites != null) meldRightSprites.clear();
		if(playedBottomSprites != null) playedBottomSprites.clear();
		if(playedRightSprites != null) playedRightSprites.clear();		
		if(playedTopSprites != null) playedTopSprites.clear();
		if(meldLeftSprites != null) meldLeftSprites.clear();
		
		bottomText = ""; rightText = ""; topText = "";	leftText = ""; 
		invalidate();
	}
	
	/**
	 * Paints from back to front: star, opponent columns and rows, bottom played and meld rows,
	 * hand with badges, drag frame, captions, and finally the animator. Opponent cards are painted
	 * once from their own bitmap and then through drawCard.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn while either size is still 0.
		if(viewHeight == 0 || viewWidth == 0) return;
		// Saved for drawCard, which skips cards outside the area being redrawn.
		clipRect = canvas.getClipBounds();
		// Drawn first, so cards can cover the star.
		if(!starSprite.selected)
			canvas.drawBitmap(starSprite.bitmap, starSprite.left, starSprite.top, paint);
		// opponents' cards are drawn once from their bitmap, then redrawn from resources when invalidated
		if(downSprites != null){
			for (int i = 0; i < downSprites.size(); i++) {
				SpriteItem item = (SpriteItem)downSprites.get(i);
				// Three cases: an unflagged card with a live bitmap is painted, its bitmap
				// recycled and the flag set; a recycled one goes through drawCard; a flagged one
				// with a live bitmap waits for revealAnimatedCards and is skipped.
				if(!item.selected && !item.bitmap.isRecycled()){
					canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
					item.bitmap.recycle();
					item.selected = true;
				} else {
					if(item.bitmap.isRecycled()){
						drawCard(item, canvas);
					}
				}
			}
		}
		// The other opponent lists below follow the same three-way rule.
		for (int i = 0; i < meldRightSprites.size(); i++) {
			SpriteItem item = (SpriteItem)meldRightSprites.get(i);
			if(!item.selected && !item.bitmap.isRecycled()){
				canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
				item.bitmap.recycle();
				item.selected = true;
			} else {
				if(item.bitmap.isRecycled()){
					drawCard(item, canvas);
				}
			}
		}
		for (int i = 0; i < meldLeftSprites.size(); i++) {
			SpriteItem item = (SpriteItem)meldLeftSprites.get(i);
			if(!item.selected && !item.bitmap.isRecycled()){
				canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
				item.bitmap.recycle();
				item.selected = true;
			} else {
				if(item.bitmap.isRecycled()){
					drawCard(item, canvas);
				}
			}
		}
		if(topSprites != null){
			for (int i = 0; i < topSprites.size(); i++) {
				SpriteItem item = (SpriteItem)topSprites.get(i);
				if(!item.selected && !item.bitmap.isRecycled()){
					canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
					item.bitmap.recycle();
					item.selected = true;
				} else {
					if(item.bitmap.isRecycled()){						
						drawCard(item, canvas);
					}
				}
			}
		}
		for (int i = 0; i < meldTopSprites.size(); i++) {
			SpriteItem item = (SpriteItem)meldTopSprites.get(i);
			if(!item.selected && !item.bitmap.isRecycled()){
				canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
				item.bitmap.recycle();
				item.selected = true;
			} else {
				if(item.bitmap.isRecycled()){
					drawCard(item, canvas);
				}
			}
		}
		for (int i = 0; i < playedTopSprites.size(); i++) {
			SpriteItem item = (SpriteItem)playedTopSprites.get(i);
			if(!item.selected && !item.bitmap.isRecycled()){
				canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
				item.bitmap.recycle();
				item.selected = true;
			} else {
				if(item.bitmap.isRecycled()){
					drawCard(item, canvas);
				}
			}
		}
		for (int i = 0; i < playedRightSprites.size(); i++) {
			SpriteItem item = (SpriteItem)playedRightSprites.get(i);
			if(!item.selected && !item.bitmap.isRecycled()){
				canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
				item.bitmap.recycle();
				item.selected = true;
			} else {
				if(item.bitmap.isRecycled()){
					drawCard(item, canvas);
				}
			}
		}
		for (int i = 0; i < playedLeftSprites.size(); i++) {
			SpriteItem item = (SpriteItem)playedLeftSprites.get(i);
			if(!item.selected && !item.bitmap.isRecycled()){
				canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
				item.bitmap.recycle();
				item.selected = true;
			} else {
				if(item.bitmap.isRecycled()){
					drawCard(item, canvas);
				}
			}
		}
		if(leftSprites != null){
			for (int i = 0; i < leftSprites.size(); i++) {
				SpriteItem item = (SpriteItem)leftSprites.get(i);
				if(!item.selected && !item.bitmap.isRecycled()){
					canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
					item.bitmap.recycle();
					item.selected = true;
				} else {
					if(item.bitmap.isRecycled()){
						drawCard(item, canvas);
					}
				}
			}
		}
		for (int i = 0; i < playedBottomSprites.size(); i++) {
			SpriteItem item = (SpriteItem)playedBottomSprites.get(i);
			// Bottom rows are drawn from their own bitmap whenever they are not flagged, and
			// nothing here recycles them.
			if(!item.selected && item.pressed){
				canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
			}
		}
		for (int i = 0; i < meldBottomSprites.size(); i++) {
			final SpriteItem item = (SpriteItem)meldBottomSprites.get(i);
			if(!item.selected && item.pressed){
				canvas.drawBitmap(item.bitmap, item.left, item.top, paint);
			}
		}
		// Hand cards are drawn at their slot, not at the sprite's own coordinates, so a lifted
		// slot lifts its card.
		for (int i = 0; i < slotPositions.size(); i++) {
			final SpriteItem item2 = (SpriteItem)slotPositions.get(i);
			final SpriteItem item = (SpriteItem)handSprites.get(i);
			if(!item.selected && item.pressed){
				
				canvas.drawBitmap(item.bitmap, item2.left, item2.top, paint);
				
				// Badge number: 1 and 2 stay as they are and 3 gives 0; above 3 it is 4 - value %
				// 3, so 4 gives 3, 5 gives 2 and 6 gives 4. Only results 1 to 3 draw a badge, 2
				// pixels in and 40 above the slot's bottom.
				int value = (Integer) cardValues.get(i);
				if(value > 0){
					if(value > 3) value = 4 - value % 3;
					else
					value = value % 3;
					
					switch(value){
					case 1:
						canvas.drawBitmap(phomBadges[0], item2.left + 2, item2.bottom - 40, paint);
						break;
					case 2:
						canvas.drawBitmap(phomBadges[1], item2.left + 2, item2.bottom - 40, paint);
						break;
					case 3:
						canvas.drawBitmap(phomBadges[2], item2.left + 2, item2.bottom - 40, paint);
						break;
					}
				}
			}
		}
		// Frames the card picked by ACTION_DOWN for as long as the touch lasts.
		if(selectedIndex >= 0){
			canvas.drawBitmap(highlightSprite.bitmap, ((SpriteItem)slotPositions.get(selectedIndex)).left, 
				((SpriteItem)slotPositions.get(selectedIndex)).top, paint);
		}
		// Captions are outlined like the bubbles: every caption gets the black 5-pixel stroke
		// before its yellow fill.
		final Paint textPaint = new Paint();
		textPaint.setColor(getResources().getColor(R.color.yellow_money));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setStrokeWidth(1);
		textPaint.setTextSize(25);
		textPaint.setTextAlign(Align.CENTER);
		
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.black));		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);
		paint.setTextSize(25);
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(bottomText, viewWidth/2, viewHeight - 50, paint);
		canvas.drawText(bottomText, viewWidth/2, viewHeight - 50, textPaint);
		canvas.drawText(rightText, viewWidth - 100, viewHeight/2, paint);
		canvas.drawText(topText, viewWidth/2, 100, paint);
		canvas.drawText(leftText, 50, viewHeight/2, paint);
		
		canvas.drawText(rightText, viewWidth - 100, viewHeight/2, textPaint);
		canvas.drawText(topText, viewWidth/2, 100, textPaint);
		canvas.drawText(leftText, 50, viewHeight/2, textPaint);
		
		clipRect.left = 0;
		clipRect.top = 0;
		clipRect.right = 0;
		clipRect.bottom = 0;
		// Moving bitmaps are drawn last with the shared paint, above every card and caption.
		animator.draw(canvas, this.paint);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	/**
	 * Reports the display-derived size whatever the parent's specs ask for.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Twelve entries indexed by the constants below; the constructor fills all of them, so the
	 * index arithmetic in the public methods finds no empty entry.
	 */
	PhomHand slots[] = new PhomHand[12];
	private final int HAND = 0,
	LEFT_DOWN = 1,
	TOP_DOWN = 2,
	RIGHT_DOWN = 3,
	BOTTOM_MELD = 4,
	LEFT_PLAY = 5,
	TOP_MELD = 6,
	RIGHT_MELD = 7,
	BOTTOM_PLAY = 8,
	RIGHT_PLAY = 9,
	TOP_PLAY = 10,
	LEFT_MELD = 11;
	
	
	private Resettable boardCallback = new PhomAnimationCallback(this);

	/**
	 * Drives the hand by touch. ACTION_DOWN picks a slot, ACTION_MOVE drags the picked card across
	 * slots, and ACTION_UP either toggles a tapped card's mark or reports the new order after a
	 * drag. Returning false on ACTION_DOWN means Android sends no later events of that gesture to
	 * this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int index = 0;
			for (Iterator iterator = slotPositions.iterator(); iterator.hasNext();) {
				SpriteItem s = (SpriteItem) iterator.next();
				if(x >= s.left && x <= s.right && y >= s.top && y <= s.bottom){
					// Only cards with a value above 3 or at most 0 can be picked; a touch on any
					// other card falls through and the search goes on.
					if(((Integer)cardValues.get(index)).intValue() > 3 
						|| ((Integer)cardValues.get(index)).intValue() <= 0){
						touching = true;
						// Slot is lifted by one margin below, and the redraw covers the whole
						// lifted band.
						selectedIndex = index;
						((SpriteItem)slotPositions.get(selectedIndex)).top = viewHeight - cardHeight - margin;
						invalidate((int)((SpriteItem)slotPositions.get(0)).left, 
								(int)(viewHeight - cardHeight - margin * 2),
				        			(int)((SpriteItem)slotPositions.get(slotPositions.size()-1)).right,
				        			viewHeight);
						return true;
					}					
				}
				index++;
			}
			return false;
		}
		case MotionEvent.ACTION_MOVE: {
			if(touching){
				for (int i = 0; i < slotPositions.size(); i++) {
					SpriteItem sp = ((SpriteItem)slotPositions.get(i));
					// Only x is tested, so a finger above or below the row still selects a column.
					if(x >= sp.left && x <= sp.right){
						// The card moves onto a free card, or onto a valued one whose right
						// neighbour differs. Every entry comes from Integer.valueOf of a
						// byte-sized value, which returns cached objects, so != compares values
						// here.
						if(selectedIndex != i 
							&& (((Integer)cardValues.get(i)).intValue() > 3 
							|| ((Integer)cardValues.get(i)).intValue() <= 0
							|| (i < slotPositions.size() - 1 && cardValues.get(i) != cardValues.get(i+1)))){
							// Card and value move together so the lists stay parallel. The slots
							// stay put and only their tops change: the old slot drops and the new
							// one rises.
							SpriteItem s = (SpriteItem)handSprites.get(selectedIndex);
							int value =  (Integer)cardValues.get(selectedIndex);
							cardValues.remove(selectedIndex);
							handSprites.remove(selectedIndex);
							cardValues.add(i, Integer.valueOf(value));
							handSprites.add(i, s);
							dragging = true;
							((SpriteItem)slotPositions.get(selectedIndex)).top = viewHeight - cardHeight;
							((SpriteItem)slotPositions.get(i)).top = viewHeight - cardHeight - margin;							
							selectedIndex = i;
							invalidate((int)((SpriteItem)slotPositions.get(0)).left, 
									(int)(viewHeight - cardHeight - margin * 2),
					        			(int)((SpriteItem)slotPositions.get(slotPositions.size()-1)).right,
					        			viewHeight);
						}
						break;
					}					
				}
			}			
			// Moves are consumed even when nothing is picked, so the gesture keeps reaching this
			// view.
			return true;
		}
		case MotionEvent.ACTION_UP: {
			boolean handled = true;
			// With no drag, a tap counts as handled only when its x falls on a slot.
			if(!dragging){
				handled = false;
				// a tap toggles the card under the finger in or out of the selection
				for (int i = 0; i < handSprites.size(); i++) {
					SpriteItem sp = ((SpriteItem)handSprites.get(i));
					SpriteItem sp2 = ((SpriteItem)slotPositions.get(i));
					if(x >= sp2.left && x <= sp2.right){
						// A tap on an unmarked card marks it and lifts the slot picked on
						// ACTION_DOWN by two margins; a tap on a marked card unmarks it and drops
						// that slot back to the row.
						if(!sp.visible){
							((SpriteItem)slotPositions.get(selectedIndex)).top = viewHeight - cardHeight - margin * 2;
							sp.visible = true;
						}
						else {
							sp.visible = false;
							((SpriteItem)slotPositions.get(selectedIndex)).top = viewHeight - cardHeight;
						}
						handled = true;
						break;
					}					
				}				
			} else {
				((SpriteItem)slotPositions.get(selectedIndex)).top = viewHeight - cardHeight;				
				// After a drag, the picked card has just dropped back to the row, and listeners
				// get every hand id in its new order together with the card's final index.
				dragging = false;
				if(moveListener != null){
					final byte data[] = new byte[handSprites.size()];
					for (int i = 0; i < handSprites.size(); i++) {
						data[i] = (byte) ((SpriteItem)handSprites.get(i)).spriteId;
					}
					moveListener.onPacketReceived(data, selectedIndex);
				}
			}
			// Redraws the hand band whichever path ran.
			if(slotPositions.size() > 0)
				invalidate((int)((SpriteItem)slotPositions.get(0)).left, 
						(int)(viewHeight - cardHeight - margin * 2),
		        		(int)((SpriteItem)slotPositions.get(slotPositions.size()-1)).right,
		        		viewHeight);
			// Reset only after selectedIndex has been used above.
			touching = false;
			selectedIndex = -1;
			return handled;
		}
		default:
			return false;
		}
	}
	
	
}

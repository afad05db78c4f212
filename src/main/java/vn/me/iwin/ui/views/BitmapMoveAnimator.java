/*
 * Moves bitmaps across a view in fixed steps. startAnimation and startAnimationWithRecycle each
 * add a CardImage entry holding the start point, end point, bitmap and current bounds, and post
 * message 1 to the handler only when the list was empty. advanceAnimations steps every entry,
 * placing its bitmap along the straight path by a decelerating fraction and invalidating the old
 * and new bounds. draw paints each entry at its current bounds. A finished entry is removed, its
 * bitmap is recycled if flagged, and the listener is reset.
 */
package vn.me.iwin.ui.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.model.CardImage;
import vn.me.iwin.policy.Resettable;

public final class BitmapMoveAnimator {

	ArrayList<CardImage> animations;

	Handler handler;

	View view;

	Resettable listener;

	private int interpolatorType;

	private Interpolator interpolator;

	private int totalSteps;

	/**
	 * stepDuration converts the total step count and caller intervals into steps; stepMax is the
	 * default number of steps.
	 */
	int stepDuration, stepMax;

	private final int maxSteps = 50;

	private final int frameSize = 10;

	public BitmapMoveAnimator(View view) {
		interpolatorType = 0;
		totalSteps = maxSteps;
		stepDuration = frameSize;
		interpolator = new DecelerateInterpolator();
		handler = new RepeatHandler(this);
		animations = new ArrayList<CardImage>();
		interpolatorType = 0;
		// 50 / 10 gives a default of 5 steps.
		stepMax = totalSteps / stepDuration;
		this.view = view;
	}

	/**
	 * interpolatorType is only ever set to 0 here, which selects DecelerateInterpolator; any other
	 * type maps every fraction to 0.
	 */
	private float interpolate(float f) {
		float f1;
		switch (interpolatorType) {
		case 0:
			f1 = interpolator.getInterpolation(f);
			break;
		default:
			f1 = 0.0F;
		}
		return f1;
	}

	public final void startAnimationWithRecycle(Bitmap image, int x1, int y1,
			int x2, int y2, boolean recycle) {
		CardImage animationInfo = new CardImage();
		// offsetX counts the steps already taken.
		animationInfo.offsetX = 0;
		animationInfo.topLeft = new Point(x1, y1);
		animationInfo.bottomRight = new Point(x2, y2);
		animationInfo.image = image;
		// The recycle flag is kept in selected; advanceAnimations recycles the bitmap at the end
		// only when it is true.
		animationInfo.selected = recycle;
		// The bounds start at the start point and match the bitmap's size.
		animationInfo.bounds = new Rect(x1, y1, image.getWidth() + x1,
				image.getHeight() + y1);
		animations.add(animationInfo);
		Log.e("AnimationInView", "(1) animationInfo.mStep = "
				+ animationInfo.offsetX + "animationInfo.mStepMax = "
				+ animationInfo.offsetY);
		// No message is posted when other entries exist; advanceAnimations walks the whole list,
		// so this entry is stepped along with them.
		if (animations.size() > 1)
			return;
		handler.sendEmptyMessage(1);
	}

	public final void startAnimation(Bitmap image, int x1, int y1, int x2,
			int y2, long interval) {
		CardImage animationInfo = new CardImage();
		animationInfo.offsetX = 0;
		// offsetY is this entry's own step count: a 300 ms interval / 10 gives 30 steps. An
		// interval below 10 gives 0, which advanceAnimations treats as the default stepMax.
		animationInfo.offsetY = (int) (interval / stepDuration);
		animationInfo.topLeft = new Point(x1, y1);
		animationInfo.bottomRight = new Point(x2, y2);
		animationInfo.image = image;
		// This variant always recycles its bitmap when it finishes.
		animationInfo.selected = true;
		animationInfo.bounds = new Rect(x1, y1, image.getWidth() + x1,
				image.getHeight() + y1);
		animations.add(animationInfo);
		Log.e("AnimationInView", "(2) animationInfo.mStep = "
				+ animationInfo.offsetX + "animationInfo.mStepMax = "
				+ animationInfo.offsetY);
		if (animations.size() > 1)
			return;
		handler.sendEmptyMessage(1);
	}

	public final void setListener(Resettable listener) {
		this.listener = listener;
	}

	public final void draw(Canvas canvas, Paint paint) {
		Iterator<CardImage> iterator = animations.iterator();
		while (iterator.hasNext()) {
			CardImage animationInfo = iterator.next();
			// Recycled bitmaps are skipped because drawing one would throw.
			if (!animationInfo.image.isRecycled()) {
				Bitmap image = animationInfo.image;
				int left = animationInfo.bounds.left;
				int top = animationInfo.bounds.top;
				canvas.drawBitmap(image, left, top, paint);
			}
		}
	}

	// Moves every running animation one step forward and removes those that have finished.
	static void advanceAnimations(BitmapMoveAnimator animationInView) {
		// Walking backwards means removing an entry does not shift entries not yet visited.
		for (int index = animationInView.animations.size() - 1; index >= 0; index--) {
			CardImage animationInfo = animationInView.animations.get(index);
			animationInfo.offsetX++;
			// With the default stepMax of 5, steps 1 to 5 are drawn, and the sixth increment
			// finishes the entry.
			if ((animationInfo.offsetX > animationInView.stepMax && animationInfo.offsetY == 0)
					|| (animationInfo.offsetX > animationInfo.offsetY && animationInfo.offsetY > 0)) {
				animationInView.animations.remove(animationInfo);
				// Invalidates the last drawn area before the bounds are cleared, so the final
				// frame is erased.
				animationInView.view.invalidate(animationInfo.bounds);
				animationInfo.bounds = null;
				animationInfo.topLeft = null;
				animationInfo.bottomRight = null;
				if (animationInfo.selected)
					animationInfo.image.recycle();
				// The listener is reset once for each entry that finishes.
				if (animationInView.listener != null) {
					animationInView.listener.reset();
				}
			} else {
				int newStepMax = animationInfo.offsetY > 0 ? animationInfo.offsetY
						: animationInView.stepMax;
				// For example, step 2 of 5 gives 0.4.
				float fraction = animationInfo.offsetX / (float) newStepMax;
				int top, left;
				// Invalidating the old bounds here and the new bounds below repaints both the area
				// left behind and the area newly covered.
				animationInView.view.invalidate(animationInfo.bounds);
				// The distance is taken as an absolute value, then subtracted or added by
				// direction. For example, from x 100 toward 40 at fraction 0.5, decelerate gives
				// 0.75, 60 × 0.75 = 45, so left = 55.
				if (animationInfo.bottomRight.x < animationInfo.topLeft.x) {
					left = animationInfo.topLeft.x
							- (int) (Math.abs(animationInfo.bottomRight.x
									- animationInfo.topLeft.x)
									* animationInView.interpolate(fraction));
				} else {
					left = animationInfo.topLeft.x
							+ (int) (Math.abs(animationInfo.bottomRight.x
									- animationInfo.topLeft.x) * animationInView
									.interpolate(fraction));
				}
				if (animationInfo.bottomRight.y < animationInfo.topLeft.y) {
					top = animationInfo.topLeft.y
							- (int) (Math.abs(animationInfo.bottomRight.y
									- animationInfo.topLeft.y) * animationInView
									.interpolate(fraction));
				} else {
					top = animationInfo.topLeft.y
							+ (int) (Math.abs(animationInfo.bottomRight.y
									- animationInfo.topLeft.y) * animationInView
									.interpolate(fraction));
				}
				animationInfo.bounds.set(left, top, left
						+ animationInfo.image.getWidth(), top
						+ animationInfo.image.getHeight());
				animationInView.view.invalidate(animationInfo.bounds);
			}
		}
	}
}

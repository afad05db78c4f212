package vn.me.iwin.model;

import android.graphics.Bitmap;

/**
 * A card drawn on a board: its bitmap, its place, the card id and its selection, press and
 * visibility.
 */
public final class SpriteItem {

	public Bitmap bitmap;
	public float left;
	public float top;
	public float right;
	public float bottom;
	public byte spriteId;
	public boolean selected;
	public boolean pressed;
	public boolean visible;

	public final void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}

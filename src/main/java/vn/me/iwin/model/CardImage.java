package vn.me.iwin.model;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * A card bitmap moving from topLeft to bottomRight: offsetX is the current step, offsetY the step
 * count, bounds where it is drawn; selected recycles the bitmap at the end.
 */
public final class CardImage {

	public Bitmap image;
	public Point topLeft;
	public Point bottomRight;
	public Rect bounds;
	public boolean selected;
	public int offsetX;
	public int offsetY;
}

/*
 * Runnable that asks ImageCache for the file path of this activity, card id and variant. When the
 * path is non-empty and a view was given, it decodes that file and sets the result as the view's
 * bitmap.
 */
package vn.me.iwin.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import vn.me.iwin.app.ImageCache;

final class ImageSetter implements Runnable {

    private final Activity activity;
    private final int cardId;
    private final int variant;
    private final ImageView view;
    private ImageUpdateListener owner;

    ImageSetter(ImageUpdateListener imageUpdateListener, Activity activity, int cardId, int variant, ImageView imageView) {
        this.owner = imageUpdateListener;
        this.activity = activity;
        this.cardId = cardId;
        this.variant = variant;
        this.view = imageView;
    }

    @Override
    public final void run() {
        String imageById = ImageCache.getImagePath(this.activity, this.cardId, this.variant);
        // TextUtils.isEmpty is also true for null, so a missing path is skipped.
        if (!TextUtils.isEmpty(imageById) && this.view != null) {
            this.view.setImageBitmap(BitmapFactory.decodeFile(imageById));
        }
    }
}

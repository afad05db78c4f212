/*
 * Filters ImageLoader notifications: only the one matching a fixed type and the expected value
 * triggers an ImageSetter on the activity's UI thread, as Android requires for view updates.
 */
package vn.me.iwin.util;

import android.app.Activity;
import android.widget.ImageView;

import vn.me.iwin.net.ImageCallback;
import vn.me.iwin.net.ImageLoader;

final class ImageUpdateListener implements ImageCallback {
    private final int expectedValue;
    private final int expectedType = 4;
    private final ImageLoader updater;
    private final ImageView imageView;
    private final Activity activity;
    
    ImageUpdateListener(int expectedValue, Activity activity, ImageLoader updater,
                        ImageView imageView) {
        this.expectedValue = expectedValue;
        this.activity = activity;
        this.updater = updater;
        this.imageView = imageView;
    }

    @Override
    public final void onPairChanged(int type, int object) {
        // For every notification, matching or not, the loader's queue is cleared afterwards.
        if (type == expectedType && object == expectedValue)
            activity.runOnUiThread(new ImageSetter(this, activity, expectedType, expectedValue, imageView));
        updater.clearQueue();
    }
}

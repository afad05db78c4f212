/*
 * Inflates the zoom layout into itself and looks up its zoom_in and zoom_out buttons. Whenever it
 * is made visible, and once at construction if it starts visible, it removes any pending message 1
 * on ZoomHideHandler and posts a new one 2000 ms later, so the countdown restarts each time.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import vn.me.iwin.R;

public class ZoomView extends LinearLayout {

    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private Context context;

    private Handler hideHandler = new ZoomHideHandler(this);

    public ZoomView(Context appContext, AttributeSet attrs) {
        super(appContext, attrs);
        this.context = appContext;
        LayoutInflater.from(context).inflate(R.layout.zoom_layout, this);
        zoomInButton = (ImageButton) findViewById(R.id.zoom_in);
        zoomOutButton = (ImageButton) findViewById(R.id.zoom_out);
        if (getVisibility() == VISIBLE) {
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 2000);
        }
        // Other visibility values pass straight through and leave a pending message in place.
        super.setVisibility(visibility);
    }

}

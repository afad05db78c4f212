/*
 * Shows one of 20 timer images picked from a progress value, and pads itself sideways in
 * proportion to its width.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import vn.me.iwin.R;
import vn.me.iwin.util.AppUtils;

public class TimerView extends ImageView {

    private final int paddingUnits = 13;
    private final int verticalPadding = 3;
    private final int widthUnit = 76;

    private final int[] frameResIds = {
            R.drawable.co_tuong_timer_1, R.drawable.co_tuong_timer_2, R.drawable.co_tuong_timer_3,
            R.drawable.co_tuong_timer_4, R.drawable.co_tuong_timer_5, R.drawable.co_tuong_timer_6,
            R.drawable.co_tuong_timer_7, R.drawable.co_tuong_timer_8, R.drawable.co_tuong_timer_9,
            R.drawable.co_tuong_timer_10, R.drawable.co_tuong_timer_11, R.drawable.co_tuong_timer_12,
            R.drawable.co_tuong_timer_13, R.drawable.co_tuong_timer_14, R.drawable.co_tuong_timer_15,
            R.drawable.co_tuong_timer_16, R.drawable.co_tuong_timer_17, R.drawable.co_tuong_timer_18,
            R.drawable.co_tuong_timer_19, R.drawable.co_tuong_timer_20};

    public TimerView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * Each image covers 5 units: progress 47 gives index 9, co_tuong_timer_10, and 100 or more
     * stays on the last image. Values below -4 give a negative index and throw.
     */
    public final void setProgress(int progress) {
        int frameIndex = progress / 5;
        if (frameIndex >= 20) {
            frameIndex = 19;
        }
        setImageResource(frameResIds[frameIndex]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight hold the size from the last layout, so the first measure sets no
        // padding. The width is split into 76 units and truncated before multiplying: width 190
        // gives 2.5, cut to 2, so 26 px on the left and right.
        if (getWidth() != 0 && getHeight() != 0) {
            setPadding((int) (getWidth() / (float) widthUnit) * paddingUnits,
                    0, (int) (getWidth() / (float) widthUnit) * paddingUnits, AppUtils.dpToPx(verticalPadding, getResources()) /* 3dp to pixel */);
        }
    }
}

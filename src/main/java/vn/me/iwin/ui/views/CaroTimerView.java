/*
 * Shows a countdown image by swapping its background among frame drawables. setSize selects one of
 * three frame sets, with 21, 31 and 41 images, and setProgress maps a percentage onto a frame of
 * that set. Hiding switches to a transparent background instead of changing the view's visibility.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import vn.me.iwin.R;

/**
 * Custom view that displays a changing timer image
 * Timer must be set before setting progress
 */
public class CaroTimerView extends FrameLayout {
	private final int[] frames20 = {
		R.drawable.caro_timer20_0,
		R.drawable.caro_timer20_1,
		R.drawable.caro_timer20_2,
		R.drawable.caro_timer20_3,
		R.drawable.caro_timer20_4,
		R.drawable.caro_timer20_5,
		R.drawable.caro_timer20_6,
		R.drawable.caro_timer20_7,
		R.drawable.caro_timer20_8,
		R.drawable.caro_timer20_9,
		R.drawable.caro_timer20_10,
		R.drawable.caro_timer20_11,
		R.drawable.caro_timer20_12,
		R.drawable.caro_timer20_13,
		R.drawable.caro_timer20_14,
		R.drawable.caro_timer20_15,
		R.drawable.caro_timer20_16,
		R.drawable.caro_timer20_17,
		R.drawable.caro_timer20_18,
		R.drawable.caro_timer20_19,
		R.drawable.caro_timer20_20,
	};
	
	private final int[] frames30 = {
		R.drawable.caro_timer30_0,
		R.drawable.caro_timer30_1,
		R.drawable.caro_timer30_2,
		R.drawable.caro_timer30_3,
		R.drawable.caro_timer30_4,
		R.drawable.caro_timer30_5,
		R.drawable.caro_timer30_6,
		R.drawable.caro_timer30_7,
		R.drawable.caro_timer30_8,
		R.drawable.caro_timer30_9,
		R.drawable.caro_timer30_10,
		R.drawable.caro_timer30_11,
		R.drawable.caro_timer30_12,
		R.drawable.caro_timer30_13,
		R.drawable.caro_timer30_14,
		R.drawable.caro_timer30_15,
		R.drawable.caro_timer30_16,
		R.drawable.caro_timer30_17,
		R.drawable.caro_timer30_18,
		R.drawable.caro_timer30_19,
		R.drawable.caro_timer30_20,
		R.drawable.caro_timer30_21,
		R.drawable.caro_timer30_22,
		R.drawable.caro_timer30_23,
		R.drawable.caro_timer30_24,
		R.drawable.caro_timer30_25,
		R.drawable.caro_timer30_26,
		R.drawable.caro_timer30_27,
		R.drawable.caro_timer30_28,
		R.drawable.caro_timer30_29,
		R.drawable.caro_timer30_30,
	};
	
	private final int[] frames40 = {
		R.drawable.caro_timer40_0,
		R.drawable.caro_timer40_1,
		R.drawable.caro_timer40_2,
		R.drawable.caro_timer40_3,
		R.drawable.caro_timer40_4,
		R.drawable.caro_timer40_5,
		R.drawable.caro_timer40_6,
		R.drawable.caro_timer40_7,
		R.drawable.caro_timer40_8,
		R.drawable.caro_timer40_9,
		R.drawable.caro_timer40_10,
		R.drawable.caro_timer40_11,
		R.drawable.caro_timer40_12,
		R.drawable.caro_timer40_13,
		R.drawable.caro_timer40_14,
		R.drawable.caro_timer40_15,
		R.drawable.caro_timer40_16,
		R.drawable.caro_timer40_17,
		R.drawable.caro_timer40_18,
		R.drawable.caro_timer40_19,
		R.drawable.caro_timer40_20,
		R.drawable.caro_timer40_21,
		R.drawable.caro_timer40_22,
		R.drawable.caro_timer40_23,
		R.drawable.caro_timer40_24,
		R.drawable.caro_timer40_25,
		R.drawable.caro_timer40_26,
		R.drawable.caro_timer40_27,
		R.drawable.caro_timer40_28,
		R.drawable.caro_timer40_29,
		R.drawable.caro_timer40_30,
		R.drawable.caro_timer40_31,
		R.drawable.caro_timer40_32,
		R.drawable.caro_timer40_33,
		R.drawable.caro_timer40_34,
		R.drawable.caro_timer40_35,
		R.drawable.caro_timer40_36,
		R.drawable.caro_timer40_37,
		R.drawable.caro_timer40_38,
		R.drawable.caro_timer40_39,
		R.drawable.caro_timer40_40,	
	};
	
	/**
	 * Must be 20, 30 or 40; for any other value, including the default 0, setProgress changes
	 * nothing.
	 */
	private int size;
	
	/**
	 * Only stores the value and does not redraw; the next setProgress uses it.
	 */
	public final void setSize(int size){
		this.size = size;
	}
	
	public CaroTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setProgress(int percentage){
		switch(size){
		case 20:
			// Integer scaling truncates. With size 30, 50 gives frame 30 * 50 / 100 = 15 and 99
			// gives 29, so only 100 reaches the last frame. Values from 0 to 100 stay in range,
			// but 105 with size 20 gives index 21 and throws ArrayIndexOutOfBoundsException.
			int framesIndex = (frames20.length - 1) * percentage / 100;
			setBackgroundResource(frames20[framesIndex]);
			break;
		case 30:
			framesIndex = (frames30.length - 1) * percentage / 100;
			setBackgroundResource(frames30[framesIndex]);
			break;
		case 40:
			framesIndex = (frames40.length - 1) * percentage / 100;
			setBackgroundResource(frames40[framesIndex]);
			break;
		}
	}

	@Override
	public void setVisibility(int visibility){
		// INVISIBLE and GONE never reach the superclass. The view keeps its visibility and layout
		// space, and only its background turns transparent, so the next setProgress shows a frame
		// again.
		if(visibility == View.INVISIBLE || visibility == View.GONE){
			setBackgroundResource(R.drawable.transparent_background);
		}
		else{
			// VISIBLE goes to the superclass as usual.
			super.setVisibility(visibility);
		}
	}
}

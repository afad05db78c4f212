/*
 * A TextView whose top compound drawable is always shown at 25 by 25 dp, set from a resource
 * through setTopIcon.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import vn.me.iwin.util.AppUtils;

public class ControlView extends TextView {
	public ControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setTopIcon(int resId)
	{
		Drawable icon = this.getResources().getDrawable(resId);
		this.setCompoundDrawables( null, icon, null, null);
	}
	
	@Override
	public void setCompoundDrawables( Drawable left, Drawable top, Drawable right, Drawable bottom ) {
		// setCompoundDrawables draws each drawable within its bounds, so the top one is given a
		// fixed 25 dp square here; the others pass through unchanged.
		if(top != null)
		{
			int width = AppUtils.dpToPx(25.0F, this.getResources());
			int height = AppUtils.dpToPx(25.0F, this.getResources());
			top.setBounds(0, 0, width, height);
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
}

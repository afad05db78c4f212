/*
 * Dismisses a PopupWindowBase's window when a touch lands outside it and consumes that event; any
 * other touch returns false and is handled normally.
 */
package vn.me.iwin.ui.views;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissTouchListener implements View.OnTouchListener
{
    private PopupWindowBase popup;

    PopupDismissTouchListener(PopupWindowBase base)
    {
        this.popup = base;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }
}

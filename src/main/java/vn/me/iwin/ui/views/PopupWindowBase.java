/*
 * Base for popups tied to an anchor view. The constructor creates the PopupWindow with a
 * dismissing touch interceptor and looks up the WindowManager. setContentView must be called
 * before show, which applies the background, wrap-content size and touch and focus flags;
 * subclasses use the protected fields to position and display it.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowBase {

	protected final View anchor;

	protected final PopupWindow popupWindow;

	protected final WindowManager windowManager;

	private View contentView;

	private Drawable background = null;

	public PopupWindowBase(View view) {
		this.anchor = view;

		this.popupWindow = new PopupWindow(view.getContext());
		this.popupWindow.setTouchInterceptor(new PopupDismissTouchListener(
				this));

		this.windowManager = (WindowManager) view.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Configures the popup window (background, size, touch handling) with the
	 * content view set before.
	 */
	protected final void show() {
		// Without a content view there is nothing to configure, so show fails fast.
		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		if (this.background == null) {
			// An empty drawable is set when none was given, because PopupWindow relies on a
			// background for outside-touch dismissal.
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			this.popupWindow.setBackgroundDrawable(this.background);
		}
		this.popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setContentView(contentView);
	}

	public final void setContentView(View contentView) {
		// Stored for show's check, and applied to the window at once.
		this.contentView = contentView;
		this.popupWindow.setContentView(contentView);
	}

	public final void dismiss() {
		this.popupWindow.dismiss();
	}
}

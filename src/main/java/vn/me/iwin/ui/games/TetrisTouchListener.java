/*
 * Drives the repeat loop in TetrisHandler. ACTION_DOWN posts the touched view's id and clears
 * active so that repeats continue. ACTION_UP sets active to stop them.
 */
package vn.me.iwin.ui.games;

import android.view.MotionEvent;
import android.view.View;

final class TetrisTouchListener implements View.OnTouchListener {
	private TetrisBoardActivity activity;

	TetrisTouchListener(final TetrisBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				activity.messageHandler3.sendEmptyMessage(v.getId());
				activity.active = false;
				break;
			}
			case MotionEvent.ACTION_UP: {
				activity.active = true;
				break;
			}
		}

		// Returning true keeps this view receiving the gesture's later events, including the
		// ACTION_UP.
		return true;
	}
}

/*
 * Handler for the board view: message 1 redraws it, and message 2 processes the animation queue
 * only when it is non-empty.
 */
package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;

final class TienLenBoardHandler extends Handler {

	private TienLenCardsOnBoardView view;

	TienLenBoardHandler(TienLenCardsOnBoardView cardsOnBoardView) {
		this.view = cardsOnBoardView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			view.invalidate();
			break;
		case 2:
			if (view.animationQueue.size() > 0)
				view.processAnimationQueue();
			break;
		}
	}
}

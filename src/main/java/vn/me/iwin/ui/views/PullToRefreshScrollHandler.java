/*
 * Runs the timed steps of a PullToRefreshView by message code. Message 0 is one frame of the
 * header animation and re-posts itself every 10 ms while animFrame is at most animFrameCount.
 * Message 1 stops scrolling and finishes the refresh, and message 2 starts refreshing.
 */
package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;

final class PullToRefreshScrollHandler extends Handler
{
    private PullToRefreshView view;

    PullToRefreshScrollHandler(PullToRefreshView view)
    {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what) {
            case 0:
                int fadeDistance = view.nextAnimationOffset();
                // The content sits the header's height below the header; e.g. offset 30 with a
                // header of 60 scrolls the content to -90 and the header to -30.
                view.contentContainer.scrollTo(0, -fadeDistance - view.headerHeight);
                view.headerView.scrollTo(0, -fadeDistance);
                if (view.animFrame <= view.animFrameCount) {
                    view.animHandler.sendEmptyMessageDelayed(0, 10L);
                } else {
                    // Clears any frame still queued so the animation stops here, then marks
                    // refreshing or runs the loading animation as the flags require.
                    view.animHandler.removeMessages(0);
                    if (view.pendingRefresh) {
                        view.markRefreshing();
                    }
                    if (view.loading) {
                        view.runLoadingAnimation();
                    }
                }
                break;

            case 1:
                view.stopScrolling();
                view.finishRefresh();
                break;

            case 2:
                view.startRefreshing();
                break;
        }
    }
}

/*
 * Decides, event by event, whether a gesture on a PullToRefreshView pulls the header down or
 * belongs to the content. touchSlop holds the last y seen, the pull distance comes from its
 * difference with the new y, and pullEnabledFlag marks a pull in progress. A pull starts only on a
 * downward move while the content under the finger is at its top and no refresh is running. On
 * release, the header animation starts through message 0 of animHandler.
 */
package vn.me.iwin.ui.views;

import android.view.MotionEvent;
import android.view.View;

import vn.me.iwin.R;
import vn.me.iwin.util.AppUtils;

final class PullToRefreshTouchListener implements View.OnTouchListener
{
    private PullToRefreshView view;

    PullToRefreshTouchListener(PullToRefreshView view)
    {
        this.view = view;
    }

    /**
     * Pull-to-refresh gesture handling. Events not used for the pull go to the content, shifted by
     * obtainShiftedEvent while a refresh runs.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // A disabled view returns false at once, and nothing is passed on to the content.
        if (!view.enabled) {
            return false;
        }
        // While a pull is in progress, every event is consumed.
        if (view.pullEnabledFlag) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    view.pullEnabledFlag = false;
                    // After a pull greater than 10, the content gets ACTION_CANCEL in place of the
                    // release, so it ends the gesture without acting on an up event.
                    if (view.maxScrollOffset > 10) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    if (view.isRefreshingFlag) {
                        view.content.dispatchTouchEvent(view.obtainShiftedEvent(event));
                    } else {
                        view.content.dispatchTouchEvent(event);
                    }
                    // A negative scrollOffset means the header is pulled into view; the release
                    // animation is prepared and its first frame is posted.
                    if (view.scrollOffset < 0) {
                        view.startReleaseAnimation();
                        view.animHandler.sendEmptyMessage(0);
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // Moving up past the last y while nothing is pulled ends the pull and hands
                    // the move to the content.
                    if (view.scrollOffset == 0 && view.touchSlop > event.getY()) {
                        view.touchSlop = (int) event.getY();
                        if (view.isRefreshingFlag) {
                            view.content.dispatchTouchEvent(view.obtainShiftedEvent(event));
                        } else {
                            view.content.dispatchTouchEvent(event);
                        }
                        view.pullEnabledFlag = false;
                        return true;
                    }
                    // i is the change since the last event, negative when the finger moves down;
                    // e.g. touchSlop 200 and y 230 give -30 for scrollContent.
                    int i = view.touchSlop - (int) event.getY();
                    view.scrollContent(i);
                    view.touchSlop = (int) event.getY();

                    // At 1.5 header heights, e.g. 90 for a header of 60, the text switches to the
                    // release string, and below that back to pull-down; the text is only set when
                    // it changes and no refresh is running.
                    if (Math.abs(view.scrollOffset) >= view.headerHeight + view.headerHeight / 2) {
                        if (view.refreshTextRes != R.string.pull_down_refresh_release && !view.isRefreshingFlag) {
                            view.refreshTextRes = R.string.pull_down_refresh_release;
                            view.statusText.setText(view.refreshTextRes);
                        }
                    } else if (view.refreshTextRes != R.string.pull_down_refresh_pull_down && !view.isRefreshingFlag) {
                        view.refreshTextRes = R.string.pull_down_refresh_pull_down;
                        view.statusText.setText(view.refreshTextRes);
                    }
                    return true;
            }
            return true;
        }
        // ACTION_DOWN records the start point, with x kept in minHeight, and the ids of the views
        // under it, which isContentAtTop checks later.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.touchSlop = (int) event.getY();
            view.minHeight = (int)event.getX();
            if (view.isRefreshingFlag) {
                view.content.dispatchTouchEvent(view.obtainShiftedEvent(event));
            } else {
                view.content.dispatchTouchEvent(event);
            }
            // Any running scroll is stopped and the touch state is reset before the new gesture.
            view.stopScrolling();
            view.resetTouchState();
            view.scrollableIds = AppUtils.getViewIdsAt(view, view.minHeight, view.touchSlop);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int i = view.touchSlop - (int) event.getY();
            // A pull begins only on a downward move over content at its top, with no refresh
            // running.
            if (i < 0 && view.isContentAtTop(view.scrollableIds) && !view.isRefreshingFlag) {
                view.pullEnabledFlag = true;
                view.scrollContent(i);
                view.touchSlop = (int) event.getY();
                return true;
            } else {
                // Otherwise the last y is still updated, so the next difference is measured from
                // here.
                view.touchSlop = (int) event.getY();
                if (view.isRefreshingFlag) {
                    view.content.dispatchTouchEvent(view.obtainShiftedEvent(event));
                } else {
                    view.content.dispatchTouchEvent(event);
                }
                return false;
            }
        } else {
            // Any other action goes to the content and returns false.
            if (view.isRefreshingFlag) {
                view.content.dispatchTouchEvent(view.obtainShiftedEvent(event));
            } else {
                view.content.dispatchTouchEvent(event);
            }
            return false;
        }
    }
}

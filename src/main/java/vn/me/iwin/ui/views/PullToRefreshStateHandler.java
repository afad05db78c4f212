/*
 * Applies state changes to a PullToRefreshView by message code. 292 scrolls the header by its own
 * height and updates the scroll state. 294 resets the status text to the pull-down string, but
 * only when a listener is set. 291 rearranges the views, and 293 moves the content view into the
 * content container.
 */
package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import vn.me.iwin.R;

final class PullToRefreshStateHandler extends Handler
{
    private PullToRefreshView view;

    PullToRefreshStateHandler(PullToRefreshView view)
    {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what) {
            case 292:
                view.headerView.scrollBy(0, view.headerHeight);
                view.updateScrollState();
                break;

            case 294:
                if (view.listener != null)
                    view.refreshTextRes = R.string.pull_down_refresh_pull_down;
                break;

            case 291:
                view.rearrangeViews();
                break;

            case 293:
                // 293 does nothing when there is no content or it is already attached. Any view at
                // index 1 of the container is removed first. The content is then detached from its
                // current parent, since Android refuses to add a view that already has a parent.
                if (view.content == null || view.contentAttached)
                    break;
                if (view.contentContainer.getChildCount() > 1) {
                    view.contentContainer.removeViewAt(1);
                }
                ViewGroup parent = (ViewGroup) view.content.getParent();
                if (parent != null) {
                    parent.removeView(view.content);
                }
                view.contentContainer.addView(view.content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.contentAttached = true;
                break;
        }
    }
}

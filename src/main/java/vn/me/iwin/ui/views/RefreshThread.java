/*
 * Runs the view's refreshCallback on its own thread. If callbackDone is then true, it posts
 * message 1 to animHandler so the refresh ends on the handler's thread. An exception from the
 * callback is printed, and no message is sent.
 */
package vn.me.iwin.ui.views;

final class RefreshThread extends Thread
{
    private PullToRefreshView view;

    RefreshThread(PullToRefreshView view)
    {
        this.view = view;
    }

    @Override
    public final void run()
    {
        if (view.refreshCallback != null) {
            try {
                view.refreshCallback.run();
                if (view.callbackDone) {
                    view.animHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

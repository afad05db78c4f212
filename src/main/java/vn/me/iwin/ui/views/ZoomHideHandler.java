/*
 * Hides the zoom view with GONE on any message, which also frees its layout space, so a delayed
 * message hides it after that delay.
 */
package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ZoomHideHandler extends Handler
{
    private ZoomView zoomView;

    ZoomHideHandler(ZoomView zoomView)
    {
        this.zoomView = zoomView;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        zoomView.setVisibility(View.GONE);
    }
}

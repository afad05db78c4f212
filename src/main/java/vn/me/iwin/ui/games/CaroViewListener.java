package vn.me.iwin.ui.games;

import android.view.View;
import vn.me.iwin.policy.ScrollListener;

// Referenced classes of package vn.me.iwin.ui.games:
//            CaroBoardActivity

final class CaroViewListener
    implements ScrollListener
{

    private CaroBoardActivity activity;

    CaroViewListener(CaroBoardActivity caroboardactivity)
    {
        activity = caroboardactivity;
    }

    @Override
    public final void onScrollReset()
    {
        // 0 is View.VISIBLE, so a scroll reset shows the hint again.
        activity.zoomView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onScrolled(int i, int j)
    {
        // The view reports the tapped cell as (row, column); row is the board's y and column its x.
        activity.boardController.onCellSelected(j, i);
    }
}

/*
 * Holds the label and click listener for one popup menu row. Both start null, and
 * ActionPopupMenu.rebuildItems skips whichever is still null when it builds the row.
 */
package vn.me.iwin.ui.views;

public final class PopupMenuItem
{
    private String label;
    private android.view.View.OnClickListener clickListener;

    public final String getLabel()
    {
        return label;
    }

    public final void setClickListener(android.view.View.OnClickListener onClickListener)
    {
        clickListener = onClickListener;
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public final android.view.View.OnClickListener getClickListener()
    {
        return clickListener;
    }
}

/*
 * Static slots for one layout and one label, shared across the process; both start null.
 */
package vn.me.iwin.ui.views;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class SharedViews
{
    public static LinearLayout layout;
    public static TextView label;
}

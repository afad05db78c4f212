/*
 * Holds one row's label and icon views for reuse when rebinding.
 */
package vn.me.iwin.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class NameIconHolder {

    TextView label;
    ImageView icon;

}

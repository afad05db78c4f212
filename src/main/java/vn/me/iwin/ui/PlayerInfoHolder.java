/*
 * Holds the text and image views of one player row for reuse when rebinding.
 */
package vn.me.iwin.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class PlayerInfoHolder {

    TextView nameView;
    TextView moneyView;
    TextView levelView;
    TextView statusView;
    ImageView iconView;
    ImageView lockView;

}

/*
 * Holds a charge-money row's two text views so they are looked up only once.
 */
package vn.me.iwin.ui;

import android.widget.TextView;

final class ChargeMoneyViewHolder
{

    TextView descriptionText;
    TextView infoText;
}

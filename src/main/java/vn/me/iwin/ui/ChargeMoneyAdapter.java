/*
 * Lists Notice entries for the charge-money screen, each row showing the notice's prefix above its
 * hint. Entries are copied into the adapter's own list at construction, so later changes to the
 * caller's list are not shown. Rows are inflated once and reused through a ChargeMoneyViewHolder
 * kept in the view's tag.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.Notice;

final class ChargeMoneyAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList items;

    public ChargeMoneyAdapter(Context context, ArrayList list)
    {
        this.inflater = LayoutInflater.from(context);
        // A new ArrayList is made so that adding to or removing from the caller's list does not
        // change this adapter's count.
        this.items = new ArrayList(list);
    }

    public final int getCount()
    {
        return this.items.size();
    }

    public final Object getItem(int position)
    {
        return this.items.get(position);
    }

    public final long getItemId(int position)
    {
        // Ids are row positions, so they change if the list order changes.
        return (long)position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ChargeMoneyViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the tag set below
        // already holds the looked-up views.
        if(convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.charge_money_item, (ViewGroup)null);
            holder = new ChargeMoneyViewHolder();
            View infoView = convertView.findViewById(R.id.charge_money_info);
            holder.infoText = (TextView)infoView;
            View descriptionView = convertView.findViewById(R.id.charge_money_description);
            holder.descriptionText = (TextView)descriptionView;
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChargeMoneyViewHolder)convertView.getTag();
        }

        // Text is set on every bind because a recycled row still shows the previous item.
        TextView infoText = holder.infoText;
        String prefix = ((Notice)this.items.get(position)).prefix;
        infoText.setText(prefix);
        TextView descriptionText = holder.descriptionText;
        String hint = ((Notice)this.items.get(position)).getHint();
        descriptionText.setText(hint);
        return convertView;
    }
}

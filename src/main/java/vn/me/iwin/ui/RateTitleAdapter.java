/*
 * Lists Prize entries as rows showing a star icon and the prize text. The prizes are copied into
 * the adapter's own list. The star bitmap is decoded once in the constructor and shared by every
 * row. Rows are inflated once and reused through a RateTitleHolder kept in the view tag.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.Prize;

final class RateTitleAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList items;
    private Bitmap starIcon;

    public RateTitleAdapter(Context context, ArrayList list)
    {
        this.inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        // Decoding here instead of in getView means the resource is read once, not once per row.
        this.starIcon = BitmapFactory.decodeResource(resources, R.drawable.star_icon);
        this.items = new ArrayList(list);
    }

    public final int getCount()
    {
        return this.items.size();
    }

    public final Object getItem(int position)
    {
        // getItem returns the prize text, not the Prize object.
        return ((Prize)this.items.get(position)).text;
    }

    public final long getItemId(int position)
    {
        // Row ids are prize amounts, so two prizes with the same amount share an id.
        return (long)((Prize)this.items.get(position)).amount;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        RateTitleHolder holder;
        if(convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.rate_title_item, (ViewGroup)null);
            holder = new RateTitleHolder();
            holder.title = (TextView)convertView.findViewById(R.id.rate_title_text);
            holder.icon = (ImageView)convertView.findViewById(R.id.rate_title_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (RateTitleHolder)convertView.getTag();
        }

        TextView titleView = holder.title;
        String title = ((Prize)this.items.get(position)).text;
        titleView.setText(title);
        // Every row gets the same bitmap instance.
        holder.icon.setImageBitmap(this.starIcon);
        return convertView;
    }
}

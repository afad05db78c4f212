/*
 * List adapter that shows each Tag in its list as a server row, with a fixed server icon and the
 * entry's color as the label. Rows are inflated from server_item_layout only when there is no view
 * to recycle. A NameIconHolder kept in each view's tag spares recycled rows the findViewById
 * lookups. ServerHandler builds it from the fetched server list.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.Tag;

final class SettingPassListener extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;
	
    public SettingPassListener(Context context, ArrayList list) {
		// The list is kept by reference, not copied, so it must be non-null and later changes to
		// it show through.
		items = list;
		inflater = LayoutInflater.from(context);
	}

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they shift if the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	View view;
        NameIconHolder holder;
        Tag p;

        if (convertView == null) {
        	view = inflater.inflate(R.layout.server_item_layout, null);
            holder = new NameIconHolder();
            holder.label = (TextView) view.findViewById(R.id.server_item_server_name);
            holder.icon = (ImageView) view.findViewById(R.id.server_item_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NameIconHolder) convertView.getTag();
        }
        // The icon is set on every bind, for new and recycled rows alike.
        holder.icon.setImageResource (R.drawable.sever);
        p = (Tag) items.get(position);
        holder.label.setText(p.color);

        return view;
    }
}

/*
 * Feeds a list view with NamedValue rows, each showing a label, the extra number, a tag text and
 * an icon. getView reuses row views through a holder kept in the view's tag and binds text from
 * the item at that position. It then looks up a local image path through ImageCache, keyed by the
 * item's value, and decodes that file on the calling thread.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.ImageCache;
import vn.me.iwin.model.NamedValue;

final class AssetListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;

	public AssetListAdapter(Context context, ArrayList list) {
		inflater = LayoutInflater.from(context);
		// Copies the given list, so later changes to the caller's list do not show here; setItems,
		// by contrast, keeps the passed list itself.
		items = new ArrayList(list);
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the item's value, the same key used for the icon lookup.
		return ((NamedValue) items.get(position)).value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		String iconUrl = "";
		Bitmap iconBmp = null;

		RoomViewHolder holder;

		if (view == null) {
			view = this.inflater.inflate(R.layout.asset_item, null);
			holder = new RoomViewHolder();
			holder.titleText = (TextView) view.findViewById(R.id.asset_name);
			holder.subtitleText = (TextView) view
					.findViewById(R.id.asset_amount);
			holder.iconImage = (ImageView) view.findViewById(R.id.asset_icon);
			holder.valueText = (TextView) view
					.findViewById(R.id.asset_description);
			view.setTag(holder);
		} else {
			holder = (RoomViewHolder) view.getTag();
		}

		NamedValue item = (NamedValue) items.get(position);
		holder.titleText.setText(item.label);
		holder.subtitleText.setText(String.valueOf(item.extra));
		holder.valueText.setText(item.tag);

		iconUrl = ImageCache.getImagePath(inflater.getContext(),
				1,
				((NamedValue) items.get(position)).value);

		if (!TextUtils.isEmpty(iconUrl)) {
			iconBmp = BitmapFactory.decodeFile(iconUrl);
			holder.iconImage.setImageBitmap(iconBmp);
		} else {
			// Clearing is needed because a recycled row would otherwise keep the previous item's
			// icon.
			holder.iconImage.setImageBitmap(null);
		}
		return view;
	}

}

/*
 * Supplies a grid of icon images whose resource ids come from the static TextFormatter.icons
 * array, so the count, items and ids all follow that array's length and order. The text for a
 * position comes from the TextFormatter singleton instead.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import vn.me.iwin.util.TextFormatter;

final class AvatarGridAdapter extends BaseAdapter {

    private Context context;
    private TextFormatter avatarSource = TextFormatter.getInstance();

    public AvatarGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Uses the same position as the icon, so a position picks the icon and the text at the same
     * index.
     */
    public final String getAvatarName(int position) {
        return avatarSource.getText(position);
    }

    @Override
    public final int getCount() {
        return TextFormatter.icons.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer, not a view or a bitmap.
        return TextFormatter.icons[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        View convert = convertView;
        if (convert == null) {
            view = new ImageView(context);
            // The ImageView is its own tag, so the recycled branch gets it back through getTag.
            view.setTag(view);
            convert = view;
        } else {
            view = (ImageView) convert.getTag();
        }
        view.setImageResource(TextFormatter.icons[position]);
        return convert;
    }

}

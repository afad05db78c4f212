/*
 * Supplies the fixed game picker: nine rows built from three parallel arrays of icon, title and
 * game mode id. getView reuses rows through a holder kept in the view tag. Callers map a tapped
 * position to a mode with getGameType, since getItem returns null and getItemId returns 0 for
 * every row.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.me.iwin.R;

public final class GameListAdapter extends BaseAdapter {

	private GameListActivity activity;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * icons, titles and gameTypes must keep the same length and order: getCount uses icons.length
	 * and every position indexes all three, so position 0 gives the tien len icon, its title and
	 * mode 3.
	 */
	private Integer[] icons = { R.drawable.game_tien_len,
			R.drawable.game_xi_dach, R.drawable.game_bai_cao,
			R.drawable.game_phom, R.drawable.game_co_tuong,
			R.drawable.game_co_vua, R.drawable.game_teris,
			R.drawable.game_caro, R.drawable.games };
	private Integer[] titles = { R.string.game_list_tien_len,
			R.string.game_list_xi_dach, R.string.game_list_bai_cao,
			R.string.game_list_phom, R.string.game_list_co_tuong,
			R.string.game_list_co_vua, R.string.game_list_xep_gach,
			R.string.game_list_ca_ro, R.string.game_list_other_games };
	// game mode ids in the same order as icons and titles; -1 for other games
	private byte[] gameTypes = { 3, 2, 11, 7, 5, 9, 8, 1, -1 };

	public GameListAdapter(GameListActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public final byte getGameType(int position) {
		// There is no bounds check: a position outside 0 to 8 throws
		// ArrayIndexOutOfBoundsException.
		return gameTypes[position];
	}

	@Override
	public final int getCount() {
		return this.icons.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AvatarHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.game_list_item, null);
			holder = new AvatarHolder(this);
			holder.avatar = (ImageView) view.findViewById(R.id.game_icon);
			holder.label = (TextView) view.findViewById(R.id.game_name);

			holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Padding is given in pixels, not dp.
			holder.avatar.setPadding(8, 8, 8, 8);
			view.setTag(holder);
		} else {
			holder = (AvatarHolder) view.getTag();
		}

		holder.avatar.setImageResource(icons[position]);
		holder.label.setText(activity.getString(titles[position]));
		return view;
	}

}

/*
 * Binds a list of TableEntry rows to board tiles. Each tile shows an icon chosen by the entry's
 * flag, a formatted amount and an optional lock badge. The constructor fixes the icon set once,
 * from the board type and the config's mode. setItems can later swap the entry list.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.model.ConfigPacket;
import vn.me.iwin.model.TableEntry;
import vn.me.iwin.util.AppUtils;

final class BoardListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ConfigPacket boardInfo;
    private ArrayList items;
    private int boardType;
    /**
     * Drawable ids indexed by TableEntry.msgFlag. There are five entries when the type is 1 and
     * three otherwise.
     */
    private int[] iconIds;

    public BoardListAdapter(Context context, ConfigPacket boardInfo, int type, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.boardInfo = boardInfo;
        this.items = items;
        boardType = type;
        // Type 1 takes the five-icon sets and any other type takes the three-icon sets. configMode
        // 0 picks normal, 1 picks business, and any other value picks vip. For example, type 2
        // with mode 5 gives the three vip icons.
        if (boardType == 1) {
            if (this.boardInfo.configMode == 0) {
                iconIds = new int[] { R.drawable.normal_empty, R.drawable.normal_one, R.drawable.normal_two,
                        R.drawable.normal_three, R.drawable.normal_four };
            } else if (this.boardInfo.configMode == 1) {
                iconIds = new int[] { R.drawable.business_empty, R.drawable.business_one, R.drawable.business_two,
                        R.drawable.business_three, R.drawable.business_four };
            } else {
                iconIds = new int[] { R.drawable.vip_empty, R.drawable.vip_one, R.drawable.vip_two, R.drawable.vip_three,
                        R.drawable.vip_four };
            }
        } else {
            if (this.boardInfo.configMode == 0) {
                iconIds = new int[] { R.drawable.normal_empty_2, R.drawable.normal_one_2, R.drawable.normal_two_2 };
            } else if (this.boardInfo.configMode == 1) {
                iconIds = new int[] { R.drawable.business_empty_2, R.drawable.business_one_2, R.drawable.business_two_2 };
            } else {
                iconIds = new int[] { R.drawable.vip_empty_2, R.drawable.vip_one_2, R.drawable.vip_two_2 };
            }
        }
    }

    /**
     * Only swaps the reference. getCount, getItem and getView read the new list from their next
     * call on.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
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
        // Uses the entry's msgKind as the row id, so entries with the same msgKind share an id.
        return ((TableEntry) items.get(position)).msgKind;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ThumbHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.board_list_item, null);
            // Forces the row to 100 by 100 pixels. The layout was inflated without a parent, and
            // these params replace any size it had.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(100, 100);
            v.setLayoutParams(params);

            holder = new ThumbHolder();
            holder.thumbImage = (ImageView) v.findViewById(R.id.board_item_icon);
            holder.titleText = (TextView) v.findViewById(R.id.board_item_money);
            holder.badgeImage = (ImageView) v.findViewById(R.id.board_item_lock_icon);
            v.setTag(holder);
        } else {
            holder = (ThumbHolder) v.getTag();
        }
        TableEntry msg = (TableEntry) items.get(position);
        // msgFlag must fall within iconIds: 0 to 4 for type 1 boards and 0 to 2 otherwise, or the
        // array access throws.
        holder.thumbImage.setImageResource(iconIds[msg.msgFlag]);
        // the formatted amount is cached on the item
        if (msg.msgText == null) {
            msg.msgText = AppUtils.formatNumber(msg.msgId);
        }
        // The cached text fills the board_list_item_money format string.
        holder.titleText.setText(inflater.getContext().getString(R.string.board_list_item_money, msg.msgText));
        // Uses GONE rather than INVISIBLE, so the badge frees its space when msgRead is false.
        holder.badgeImage.setVisibility(msg.msgRead ? View.VISIBLE : View.GONE);
        return v;
    }

}

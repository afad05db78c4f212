/*
 * Lists rooms from ConfigPacket entries. A negative configKind marks a section header that shows
 * only its name; any other kind is a room row with a mode icon, name, occupancy text and load
 * icon. The adapter uses the caller's list directly, so changes to it, or a list passed to
 * setRooms, appear once the list view refreshes. findRoom looks a room up by kind and returns a
 * partial copy. Header rows are disabled so they cannot be clicked.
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
import vn.me.iwin.model.ConfigPacket;

final class RoomAdapter extends BaseAdapter
{
    /**
     * Indexed by configMode, so modes must be 0, 1 or 2.
     */
    private final int roomIcons[] = { R.drawable.phongthuong, R.drawable.phongdaigia, R.drawable.phongvip };

    private LayoutInflater  inflater;
    private ArrayList rooms;

    public RoomAdapter(final Context context, final ArrayList l)
    {
        this.inflater = LayoutInflater.from(context);
        // The list is stored by reference, unlike the copying adapters in this package.
        this.rooms = l;
    }

    /**
     * Returns a fresh packet holding only the configMode and configName of the first entry whose
     * kind matches, or null when none matches; the copy's other fields keep their defaults.
     */
    public final ConfigPacket findRoom(final byte configKind)
    {
        ConfigPacket room;
        room = new ConfigPacket();
        for (int i = 0; i < this.rooms.size(); i++)
        {
            if (((ConfigPacket) this.rooms.get(i)).configKind == configKind)
            {
                room.configMode = ((ConfigPacket) this.rooms.get(i)).configMode;
                room.configName = ((ConfigPacket) this.rooms.get(i)).configName;

                return room;
            }
        }

        room = null;

        return room;
    }

    public final void setRooms(final ArrayList list) {
        this.rooms = list;
    }

    public final int getCount()
    {
        return this.rooms.size();
    }

    public final Object getItem(final int m)
    {
        return this.rooms.get(m);
    }

    public final long getItemId(final int m)
    {
        // Row ids are the room kinds, so header rows have negative ids.
        return ((ConfigPacket) this.rooms.get(m)).configKind;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ListItemHolder holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.room_item, null);

            holder = new ListItemHolder();
            holder.nameView         = (TextView) convertView.findViewById(R.id.room_level);
            holder.rowView          = convertView.findViewById(R.id.room_info);
            holder.avatarView       = (ImageView) convertView.findViewById(R.id.room_icon);
            holder.moneyView        = (TextView) convertView.findViewById(R.id.room_name);
            holder.statusView       = (TextView) convertView.findViewById(R.id.room_status_string);
            holder.onlineIconView   = (ImageView) convertView.findViewById(R.id.room_status_icon);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ListItemHolder) convertView.getTag();
        }

        final ConfigPacket config = (ConfigPacket) this.rooms.get(position);
        // Header row: the name view serves as the section title and the room layout is hidden.
        if (config.configKind < 0)
        {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.rowView.setVisibility(View.GONE);
            holder.nameView.setText(config.configName);
        }
        else
        {
            holder.nameView.setVisibility(View.GONE);
            holder.rowView.setVisibility(View.VISIBLE);
            // configMode picks the icon; mode 2 uses the third drawable.
            holder.avatarView.setImageResource(roomIcons[config.configMode]);
            holder.moneyView.setText(config.configName);

            TextView tv = holder.statusView;
            // The status text is built once and cached on the packet, so later binds reuse it. A
            // negative level is clamped to 0 and written back, so flag 30 with level -2 gives
            // "30-0".
            if (config.configValue == null)
            {
                if (config.configLevel < 0)
                    config.configLevel = 0;
                
                config.configValue = new StringBuilder().append(config.configFlag).append("-").append(config.configLevel).toString();
            }
            tv.setText(config.configValue);

            final ImageView imgView = holder.onlineIconView;
            final byte level = config.configFlag;
            // configFlag picks one of four icons: below 5 is room_state3, 5 to 49 room_state2, 50
            // to 124 room_state1, and 125 or more room_state0 (60 gives room_state1). As a byte,
            // the flag is at most 127, and negative values fall in the first band.
            if (level < 5)
            {
                imgView.setImageResource(R.drawable.room_state3);
            }
            else
            {
                if (level < 50)
                    imgView.setImageResource(R.drawable.room_state2);
                else if (level < 125)
                    imgView.setImageResource(R.drawable.room_state1);
                else
                    imgView.setImageResource(R.drawable.room_state0);
            }
        }

        return convertView;
    }

    /**
     * Header rows report disabled so they cannot be selected; other rows defer to BaseAdapter.
     */
    public final boolean isEnabled(final int position)
    {
        if (((ConfigPacket) this.rooms.get(position)).configKind < 0)
            return false;
        else
            return super.isEnabled(position);
    }
}

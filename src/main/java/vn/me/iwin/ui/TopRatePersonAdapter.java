/*
 * Lists top-ranked profiles with name, money text, formatted status and avatar. The profiles are
 * copied into the adapter's own list at construction. Rows are inflated once and reused through a
 * TopRateHolder kept in the view tag. Avatars are read from the ImageCache on each bind.
 */
package vn.me.iwin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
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
import vn.me.iwin.model.Profile;
import vn.me.iwin.util.TextFormatter;

final class TopRatePersonAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList people;

    public TopRatePersonAdapter(Context context, ArrayList list)
    {
        this.inflater = LayoutInflater.from(context);
        // The copy fixes the list shown; new data needs a new adapter.
        this.people = new ArrayList(list);
    }

    public final int getCount()
    {
        return this.people.size();
    }

    public final Object getItem(int i)
    {
        return this.people.get(i);
    }

    public final long getItemId(int i)
    {
        // Row ids are profile ids.
        return (long) ((Profile) this.people.get(i)).id;
    }

    public final View getView(int i, View view, ViewGroup parent)
    {
        TopRateHolder holder;
        if (view == null)
        {
            view = this.inflater.inflate(R.layout.top_rate_person_item, null);
            holder = new TopRateHolder();
            holder.nameText = (TextView) view.findViewById(R.id.top_rate_person_username);
            holder.rankText = (TextView) view.findViewById(R.id.top_rate_person_money);
            holder.scoreText = (TextView) view.findViewById(R.id.top_rate_person_status);
            holder.flagImage = (ImageView) view.findViewById(R.id.top_rate_person_online_icon);
            holder.avatarImage = (ImageView) view.findViewById(R.id.top_rate_person_avatar);

            view.setTag(holder);
        }
        else
        {
            holder = (TopRateHolder) view.getTag();
        }

        final Profile person = (Profile) this.people.get(i);
        holder.nameText.setText(person.name);
        // The rank view shows the profile's money text.
        holder.rankText.setText(person.moneyText);

        final SpannableStringBuilder ssb = TextFormatter.toSpannable(person.accountInfo.status);
        holder.scoreText.setText(ssb);
        // The online icon is always hidden in this list.
        holder.flagImage.setVisibility(View.GONE);

        // Kind 4 with avatarId selects the avatar file, which is decoded synchronously at every
        // bind. An empty or null path clears the image, so a recycled row shows no stale avatar.
        final String imgPath = ImageCache.getImagePath(inflater.getContext(), 4, ((Profile) this.people.get(i)).avatarId); 
        if (! TextUtils.isEmpty(imgPath))
        {
            final Bitmap bmap = BitmapFactory.decodeFile(imgPath);
            holder.avatarImage.setImageBitmap(bmap);
        }
        else
            holder.avatarImage.setImageBitmap(null);

        return view;
    }
}

/*
 * Caches a row's avatar image and label views, along with a reference to the owning adapter.
 */
package vn.me.iwin.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class AvatarHolder
{

    ImageView avatar;
    TextView label;
    private GameListAdapter adapter;

    AvatarHolder(GameListAdapter gamelistadapter)
    {
        adapter = gamelistadapter;
    }
}

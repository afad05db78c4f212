/*
 * Applies two kinds of messages to an AssetActivity on the handler's thread. Message 79 with arg1
 * 1 carries an image id in arg2: its cached file is decoded and set on every visible row whose
 * item holds that id. Message 40 with arg1 2 carries the asset list, which is stored on the
 * activity and passed to AssetActivity.showAssets. Other codes and arg1 values are ignored.
 */
package vn.me.iwin.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.ImageCache;
import vn.me.iwin.model.NamedValue;

final class AssetActivityHandler extends Handler {
	private AssetActivity activity;
	
	AssetActivityHandler(AssetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 79:
			if (msg.arg1 == 1) {
				int first = activity.listView.getFirstVisiblePosition();
				int last = activity.listView.getLastVisiblePosition();
				String path = ImageCache.getImagePath(activity, 1, msg.arg2);
				Bitmap bm = null;
				// With no cached path, bm stays null, so the matching rows have their image
				// cleared.
				if (!TextUtils.isEmpty(path)) {
					bm = BitmapFactory.decodeFile(path);	
				}
				for (int i = first; i <= last; i++) {
					NamedValue item = (NamedValue) activity.adapter.getItem(i);
					if (item.value == msg.arg2) {
						// Only visible rows have child views, so position i maps to child i -
						// first; for example, first 5 and i 7 gives child 2.
						View v = activity.listView.getChildAt(i - first);
						RoomViewHolder holder = (RoomViewHolder) v.getTag();
						holder.iconImage.setImageBitmap(bm);
					}
				}
			}
			break;
		case 40:
			if (msg.arg1 == 2) {
				activity.emptyView.setText(R.string.common_empty);
				activity.assets = (ArrayList) msg.obj;
				AssetActivity.showAssets(activity, activity.assets);
			}
			break;
		}
	}
}

/*
 * Applies ranking results to the top-rate screen on the handler's thread. Codes 30 and 31 pass the
 * profile list to showItems. Code 38 sets a freshly decoded avatar on every visible row whose
 * profile has the avatar id in arg2.
 */
package vn.me.iwin.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import vn.me.iwin.app.ImageCache;
import vn.me.iwin.model.Profile;

final class TopRateHandler extends Handler {
	private TopRateActivity activity;

	TopRateHandler(TopRateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 30:
		case 31:
			// Codes 30 and 31 are handled the same way, and arg1 is passed through to showItems.
			TopRateActivity.showItems(activity, (ArrayList<Profile>) msg.obj, msg.arg1);
			break;
		case 38:
			int firstVisibleItem = activity.listView.getFirstVisiblePosition();
			int lastVisibleItem = activity.listView.getLastVisiblePosition();
			// The avatar file is decoded once. A null or empty path leaves the bitmap null for
			// matching rows.
			String path = ImageCache.getImagePath(activity, 4, msg.arg2);
			Bitmap image = null;
			if (!TextUtils.isEmpty(path)) {
				image = BitmapFactory.decodeFile(path);
			}
			for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
				Profile profile = (Profile) activity.adapter.getItem(i);
				if (profile.avatarId == msg.arg2) {
					// getChildAt uses on-screen indexes, so the adapter position is offset by the
					// first visible position.
					View view = activity.listView.getChildAt(i - firstVisibleItem);
					TopRateHolder holder = (TopRateHolder) view.getTag();
					holder.avatarImage.setImageBitmap(image);
				}
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Static helpers for the app's screens: pixel and number formatting, view hit-testing by point,
 * image loading from cache or network, vibration, preference cleanup, connectivity checks and a
 * lost-connection dialog shown only when a named activity is on top.
 */
package vn.me.iwin.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import vn.me.iwin.R;
import vn.me.iwin.app.ImageCache;
import vn.me.iwin.model.Profile;
import vn.me.iwin.net.ImageLoader;
import vn.me.iwin.ui.LoginScreen;
import vn.me.iwin.ui.SettingsActivity;
import vn.me.iwin.ui.views.CustomDialog;
import vn.me.iwin.ui.views.CustomDialogBuilder;

public final class AppUtils {
	private static Random random = new Random(System.currentTimeMillis());

	public static int dpToPx(float dps, Resources res) {
		// Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 1.5 gives 15.
		return (int) (dps * res.getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Returns the position within indexs, not within profiles, of the first entry whose profile
	 * has the id, or -1.
	 */
	public static int indexOfItemById(int[] indexs, ArrayList profiles, int id) {
		int i = 0;
		int k = indexs.length;
		while (i < k) {
			Profile p = (Profile) profiles.get(indexs[i]);
			if (p.id == id) {
				return i;
			}
			++i;
		}
		return -1;
	}

	/**
	 * Example: 250 pays 100 for level 1 leaving 150, which is under the 200 of level 2, so the
	 * result is "2 + 75%"; 0 gives "1 + 0%".
	 */
	public static String formatPercent(int percent) {
		StringBuilder sb = new StringBuilder();
		int baseline = 100;
		int level = 1;
		// Each level costs 100 more than the previous one; the remainder is shown as progress
		while (percent - baseline * level >= 0) {
			percent -= baseline * level;
			level++;
		}
		sb.append(level).append(" + ").append(percent * 100 / (baseline * level)).append("%");
		return sb.toString();
	}

	public static String getAboutText(int serverId, Context context) {
		String text = context.getString(R.string.app_name) + "\n" + "Version 1.4" + "\n";
		switch (serverId) {
		case 0:
			text += "Copyright © 2011 Example Games";
			break;
		case 28:
			text += "Copyright © 2011 portal.example";
			break;
		}
		return text;
	}

	/**
	 * Groups digits by threes from the right with dots, e.g. 1234567 becomes "1.234.567" and 999
	 * stays "999".
	 */
	public static String formatNumber(long num) {
		String result = "";
		String string = num + "";
		while (string.length() > 3) {
			if (result.length() == 0) {
				result = string.substring(string.length() - 3, string.length());
			}
			else {
				result = string.substring(string.length() - 3, string.length()) + "." + result;
			}
			string = string.substring(0, string.length() - 3);
		}
		if (result.length() == 0) {
			return string;
		}
		else {
			return string + "." + result;
		}
	}

	public static String truncateName(String name) {
		if (name.length() <= 7) {
			return name;
		}
		else {
			return name.substring(0, 7);
		}
	}

	/**
	 * Walks the tree breadth first, then scans from the last collected view back so deeper views
	 * come first, adding each id whose bounds contain the point inclusively; negative ids are
	 * skipped. A view that is not a group returns its own id without a bounds check.
	 */
	public static ArrayList getViewIdsAt(View containerView, int x, int y) {
		ArrayList ids = new ArrayList();
		if (containerView instanceof ViewGroup) {
			// Collect all children view
			ArrayList views = new ArrayList();
			views.add(containerView);
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) views.get(i);
					for (int n = vg.getChildCount() - 1; n >= 0; n--) {
						views.add(vg.getChildAt(n));
					}
				}
			}
			// Collect the ids of all views containing the point
			for (int i = views.size() - 1; i >= 0; i--) {
				View view = (View) views.get(i);
				if (view.getLeft() <= x && view.getRight() >= x && view.getTop() <= y && view.getBottom() >= y) {
					if (view.getId() >= 0) {
						ids.add(view.getId());
					}
				}
			}
		}
		else if (containerView.getId() >= 0) {
			ids.add(containerView.getId());
		}
		return ids;
	}

	/**
	 * A cached file is decoded directly; when there is no cached path, or the image view is null,
	 * the loader fetches the image and the view is handed to an ImageUpdateListener callback.
	 */
	public static void loadImageInto(Activity activity, final int imageId, ImageView image) {
		String uri = ImageCache.getImagePath(activity, 4, imageId);
		if (!TextUtils.isEmpty(uri) && image != null) {
			image.setImageBitmap(BitmapFactory.decodeFile(uri));
		}
		else {
			ImageLoader loader = new ImageLoader(activity, null);
			loader.setCallback(new ImageUpdateListener(imageId, activity, loader, image));
			loader.queueAndStart(imageId);
		}
	}

	public static void vibrate2(Context context) {
		if (SettingsActivity.getSettings(context).getFlagOne()) {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Starts at once, vibrates 100 ms, pauses 10 ms; -1 means no repeat.
			long[] pattern = { 0, 100, 10 };
			v.vibrate(pattern, -1);
		}
	}

	/**
	 * For tasks of this package, compares the part of the top activity's short class name after
	 * the last dot with name, and shows the dialog at most once.
	 */
	public static void showLostConnectionIfTopActivity(Context context, List<ActivityManager.RunningTaskInfo> tasks, String name) {
		String packageName = context.getPackageName();
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).topActivity.getPackageName().equals(packageName)) {
				String className = tasks.get(i).topActivity.getShortClassName();
				className = className.substring(className.lastIndexOf('.') + 1, tasks.get(i).topActivity.getShortClassName().length());
				if (name.equals(className)) {
					CustomDialog dialog = new CustomDialogBuilder(context)
						.setTitle(R.string.dialog_title_lost_connection)
						.setMessage(R.string.dialog_body_connection_lost)
						.setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null)
						.create();
					dialog.setOnCancelListener(new ContextCancelListener(context));
					dialog.setOnDismissListener(new ContextDismissListener(context));
					dialog.show();
					break;
				}
			}
		}
	}

	/**
	 * All removals go through one editor and a single commit.
	 */
	public static void removePreferences(SharedPreferences preferences, String[] names) {
		SharedPreferences.Editor editor = preferences.edit();
		for (int i = 0; i < names.length; i++) {
			editor.remove(names[i]);
		}
		editor.commit();
	}

	/**
	 * Example: 125000 ms gives "02:05"; under a minute gives "00:ss", and 100 minutes or more
	 * shows all minute digits.
	 */
	public static String formatCountdown(long millis) {
		String string = "";
		if (millis <= 0) {
			return "00:00";
		}
		StringBuffer timeString = new StringBuffer(string);
		long mins;
		long secs;
		secs = (millis / 1000L) % 60;
		if (millis / 1000L >= 60) {
			mins = (millis / 1000L) / 60;
			if (mins < 10) {
				timeString.append("0");
			}
			timeString.append(mins);
		}
		else {
			timeString.append("00");
		}
		timeString.append(":");
		if (secs < 10) {
			timeString.append("0");
		}
		timeString.append(secs);
		return timeString.toString();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when there is an active network that reports both available and connected.
		return connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected();
	}

	// Returns to the login screen, clearing the activities above it
	static void openLoginScreen(Context context) {
		Intent intent = new Intent(context, LoginScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}

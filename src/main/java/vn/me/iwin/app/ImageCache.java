/*
 * Maps an image type and id to a file under a .iwin/cache folder, on external storage when it is
 * mounted and in the app cache dir otherwise; getImagePath and saveImage build the same path with
 * their own switches, so both must change together.
 */
package vn.me.iwin.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCache {

	private static String cacheDirectory(Context context) {
		String cacheRoot = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			cacheRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			cacheRoot = context.getCacheDir().getAbsolutePath();
		}
		cacheRoot += "/.iwin/cache";
		return cacheRoot;
	}

	/**
	 * Returns the path only if that file already exists, else null; type 3 ignores imgId, so every
	 * background shares one file.
	 */
	public static String getImagePath(Context context, int imgType, int imgId) {
		String imgFolder = cacheDirectory(context) + "/images";
		switch (imgType) {
		/** Avatar images */
		case 4:
			imgFolder += "/avatars/" + imgId;
			break;
		/** Prop images */
		case 1:
			imgFolder += "/items/" + imgId;
			break;
		/** Background Images */
		case 3:
			imgFolder += "/background";
			break;
		}
		if ((new File(imgFolder)).exists()) {
			return imgFolder;
		}
		return null;
	}

	/**
	 * Creates missing parent folders, replaces any existing file and writes img as PNG; returns
	 * true only when no IOException occurred, the stream being closed in finally either way.
	 */
	public static boolean saveImage(Context context, int imgType, int imgId,
			Bitmap img) {
		boolean result = false;
		String imgFolder = cacheDirectory(context) + "/images";
		switch (imgType) {
		/** Avatar images */
		case 4:
			imgFolder += "/avatars/" + imgId;
			break;
		/** Prop images */
		case 1:
			imgFolder += "/items/" + imgId;
			break;
		/** Background Images */
		case 3:
			imgFolder += "/background";
			break;
		}
		try {
			File f = new File(imgFolder);
			File dir = f.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			try {
				img.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}

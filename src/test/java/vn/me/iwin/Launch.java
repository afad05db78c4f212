/*
 * Adds an account to the inherited server, starts LoginScreen, prints its visible texts
 * depth-first, then measures, lays out and draws its decor view into a 480x800 bitmap that is
 * written as a PNG.
 */
package vn.me.iwin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import vn.me.iwin.ui.LoginScreen;
import vn.me.iwin.ui.StandInJobs;

/**
 * The start: runs the launcher, LoginScreen, in Robolectric against the stand-in server (with one account,
 * "guest"/"guest"), prints the texts it shows and draws it to target/LoginScreen.png.
 * Run it with `mvn -q test -Dtest=Launch`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends StandInJobs {
	@Test
	public void start() throws Exception {
		server.addAccount("guest", "guest", 50000);
		LoginScreen screen = start(LoginScreen.class, null);
		View root = screen.getWindow().getDecorView();
		System.out.println("LoginScreen (stand-in at " + server.httpBase() + ", account guest/guest):");
		print(root);
		// Exact specs force the decor view to 480x800, the size of the bitmap it is drawn into
		// below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/LoginScreen.png");
		// The stream is closed when the block ends, even if compress throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drawn to " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// Invisible and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint, and a null hint prints as "null" through
			// String.valueOf.
			String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}

/*
 * Runs under Robolectric with native graphics so that drawing the decor view yields real pixels;
 * the PNG and the printed view tree both come from the same activity after its full setup.
 */
package com.ixterio.memorygame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start, not a test: starts MainActivity as a launcher does, saves the main screen as target/main.png and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// Sized from the decor view, which setup has already measured and laid out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the file throws.
		FileOutputStream out = new FileOutputStream("target/main.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main screen saved as target/main.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + "):");
		print(screen);
	}

	private static void print(View view) {
		// Prints only visible views with an id, named by resource entry name, adding quoted text
		// for text views and (image) when an image view holds a drawable.
		if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			String image = view instanceof ImageView && ((ImageView) view).getDrawable() != null ? " (image)" : "";
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + text + image);
		}
		// Descends only into visible groups, so a hidden container hides its whole subtree even
		// when its children are marked visible.
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Robolectric run that builds MainPageActivity and idles the paused main looper until the shop
 * list has at least two entries and the banner gallery has an adapter. It then prints the text of
 * every visible, non-empty TextView and draws the decor view into a PNG. Native graphics mode
 * makes the bitmap come from real drawing, and the qualifiers fix the screen at 480 by 800 dp.
 */
package com.elvalin.hongcheche;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalin.hongcheche.activity.MainPageActivity;
import com.elvalin.hongcheche.utils.MyConfig;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the server at MyConfig.urlString (the stand-in started
 * by the README's command), waits for the home page, prints its texts and saves
 * target/home.png. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		System.out.println("Server: " + MyConfig.urlString);
		MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		ListView shops = (ListView) activity.findViewById(R.id.lv_main_fragment);
		Gallery banners = (Gallery) activity.findViewById(R.id.fragment_home_gallery);
		// The wait is at most 200 rounds of 50 ms, about 10 s; on timeout the run goes on and
		// captures whatever is shown instead of failing.
		for (int i = 0; i < 200 && (shops.getAdapter() == null || shops.getAdapter().getCount() < 2
				|| banners.getAdapter() == null); i++) {
			Thread.sleep(50);
			// With the paused looper, replies posted from worker threads run only when the main
			// looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Twenty more rounds, about 1 s, give images posted after the adapters were set a chance
		// to show.
		for (int i = 0; i < 20; i++) { // lets the pictures arrive
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The size comes from the decor view's laid-out width and height, set by setup and the
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A target directory must exist under the working directory, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home.png");
	}

	private static void printTexts(View view) {
		// getGlobalVisibleRect is false for views that are hidden or off screen, so only on-screen
		// text prints.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		// The walk is depth-first, so texts print in child order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Starts the home page and checks what its replies fill in: at least two banners in the gallery,
 * five rows in the shop list and a live slideshow thread in the first entry of the activity's
 * list. A second test closes the page before the replies can arrive.
 */
package com.elvalin.hongcheche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Gallery;
import android.widget.ListView;

import com.elvalin.hongcheche.activity.MainPageActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestBase {
	@Test
	public void startShowsBannersAndRecommendedShops() throws Exception {
		final MainPageActivity activity = start(MainPageActivity.class);
		final ListView lv = (ListView) activity.findViewById(R.id.lv_main_fragment);
		final Gallery gallery = (Gallery) activity.findViewById(R.id.fragment_home_gallery);
		// Replies arrive asynchronously, so the test polls until both adapters are set and the
		// list has more than one row before it counts anything.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1 && gallery.getAdapter() != null);
		assertTrue(gallery.getAdapter().getCount() >= 2);
		assertEquals(5, lv.getAdapter().getCount());
		// Both list and th are private, so they are read through ReflectionHelpers.
		Object home = ((List<?>) ReflectionHelpers.getField(activity, "list")).get(0);
		assertTrue("the slideshow runs", ((Thread) ReflectionHelpers.getField(home, "th")).isAlive());
	}

	/** Replies that come after the user has left the home page are dropped. */
	@Test
	public void leavingBeforeTheRepliesIsQuiet() throws Exception {
		pastDoubleClick();
		ActivityController<MainPageActivity> start = Robolectric.buildActivity(MainPageActivity.class).setup();
		start.pause().stop().destroy();
		// The sleep lets pending requests finish after destroy. Idling the main looper then runs
		// their callbacks, and the test passes as long as none of them throws.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

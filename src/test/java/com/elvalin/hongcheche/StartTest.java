package com.elvalin.hongcheche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;
import android.widget.ListView;

import com.elvalin.hongcheche.activity.MainPageActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void startShowsBannersAndRecommendedShops() throws Exception {
		final MainPageActivity activity = start(MainPageActivity.class);
		final ListView lv = (ListView) activity.findViewById(R.id.lv_main_fragment);
		final Gallery gallery = (Gallery) activity.findViewById(R.id.fragment_home_gallery);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1 && gallery.getAdapter() != null);
		assertTrue(gallery.getAdapter().getCount() >= 2);
		assertEquals(5, lv.getAdapter().getCount());
	}
}

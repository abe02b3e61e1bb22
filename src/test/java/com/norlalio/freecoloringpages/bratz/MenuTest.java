/*
 * Checks the main menu, the page grid, the custom color picker and the rate screen, each through a
 * started MainActivity. The menu opens from btn_menu or from the menu key, and items are picked by
 * position in the order listed in titles. app_state shows which screen is up: 2 for the page grid,
 * 3 for the saved grid, 0 for drawing. The rate test builds RateActivity on its own once per
 * button. It then checks that a later MainActivity start opens no activity.
 */
package com.norlalio.freecoloringpages.bratz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 7, 8 and 11: main menu, page grid, custom colour and rating. */
public class MenuTest extends AppCase {
	@Test
	public void mainMenuItemsReachTheirActions() {
		start();
		click(activity.btn_menu);
		String[] titles = { "Select image", "Open saved", "Save image", "Rate app", "Exit" };
		Adapter items = shadowOf(dialog()).getAdapter();
		// The picks below rely on positions, so the menu must hold exactly these five entries, in
		// this order.
		assertEquals(titles.length, items.getCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], items.getItem(i).toString());
		pick(0);
		assertEquals(2, activity.app_state);
		// Back leaves each grid before the next menu is opened.
		activity.onBackPressed();

		// The menu key opens the same menu as btn_menu.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		pick(1);
		assertEquals(3, activity.app_state);
		activity.onBackPressed();

		click(activity.btn_menu);
		pick(2);
		// A save reports the path of the written file in a toast ending in .png.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(".png"));

		click(activity.btn_menu);
		pick(3);
		// Rate app opens rate_link directly as a view intent.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(activity.getString(R.string.rate_link), rate.getDataString());

		click(activity.btn_menu);
		pick(4);
		// Exit finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageGridShowsThumbnailsAndOpensThePage() {
		start();
		click(activity.btn_menu);
		pick(0);
		GridView grid = activity.mPictGrid;
		layout(grid);
		// At 720 x 1200 there must be one child view for each page name in PictID.
		assertEquals(view.PictID.size(), grid.getChildCount());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap();
		int outline = 0;
		// Counts non-white pixels along the thumbnail's middle row; a page drawn from its SVG must
		// cross at least two outlines there.
		for (int x = 0; x < thumb.getWidth(); x++)
			if (Color.red(thumb.getPixel(x, thumb.getHeight() / 2)) < 200)
				outline++;
		assertTrue("page outlines drawn", outline >= 2);

		// Picking item 1 opens that page and returns to drawing with a paint bitmap that is still
		// usable.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(0, activity.app_state);
		assertEquals(view.PictID.get(1), view.image_name);
		assertTrue(view.mPaintBmp != null && !view.mPaintBmp.isRecycled());
	}

	@Test
	public void customColourOkAndCancel() {
		start();
		// Copied, so later changes to color_set cannot alter the expected values.
		int[] before = view.color_set.clone();
		click(MainActivity.btn_pick);
		clDialog picker = (clDialog) dialog();
		// Moving the bars changes only the swatch, so Cancel must leave both the paint color and
		// the swatches as they were.
		picker.bars[0].setProgress(10);
		picker.bars[1].setProgress(20);
		picker.bars[2].setProgress(30);
		press(picker, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(before[0], view.mPaintColor);
		assertEquals(before[0], view.color_set[0]);

		click(MainActivity.btn_pick);
		picker = (clDialog) dialog();
		picker.bars[0].setProgress(10);
		picker.bars[1].setProgress(20);
		picker.bars[2].setProgress(30);
		// OK makes rgb(10,20,30) the paint color and puts it at the front of color_set, moving the
		// old first color to index 1.
		press(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.rgb(10, 20, 30), view.mPaintColor);
		assertEquals(Color.rgb(10, 20, 30), view.color_set[0]);
		assertEquals(before[0], view.color_set[1]);
	}

	@Test
	public void rateScreenChoices() {
		RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		// Every button finishes the screen, but only rate now starts an activity.
		click(rate.findViewById(R.id.btn_rate_now));
		assertEquals(Intent.ACTION_VIEW, shadowOf(rate).getNextStartedActivity().getAction());
		assertTrue(rate.isFinishing());

		rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		click(rate.findViewById(R.id.btn_rate_later));
		assertTrue(rate.isFinishing());
		// Later stores nothing, so the flag reads as its default of false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(rate)
				.getBoolean("never_ask_rate_bratz", false));

		rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		click(rate.findViewById(R.id.btn_rate_never));
		assertTrue(rate.isFinishing());
		// The start count is set to 14 before MainActivity starts; the never flag stored above
		// must keep it from starting any activity.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("start_count_bratz", 14).commit();
		start();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

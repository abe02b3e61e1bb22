/*
 * Drives MainActivity through the helpers it inherits from AppCase, and checks what the start and
 * the back button do. Each test calls start() before it looks at activity or view. Preferences and
 * the memory class are set before start(), so that the start sees them. The exit test starts
 * twice, so that each answer to the save question gets a fresh activity with the same change.
 */
package com.norlalio.freecoloringpages.bratz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 1 and 12: the start, and leaving the app. */
public class StartExitTest extends AppCase {
	@Test
	public void startShowsARandomPageDrawnWithTheFirstSwatchSelected() {
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.topToolbar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pictRL).getVisibility());
		assertEquals(2, view.PictID.size());
		assertTrue(view.PictID.contains(view.image_name));
		assertTrue(view.shape.size() > 2);
		// the page's white background is drawn into the picture
		assertEquals(Color.WHITE, pixel(at(1, 1)));
		assertEquals(view.color_set[0], view.mPaintColor);
		assertEquals(View.INVISIBLE, MainActivity.btn_cancel.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void everyFifteenthStartAsksForARating() {
		// With 14 starts already stored, this start is the fifteenth, so the next activity
		// launched must be the rating screen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("start_count_bratz", 14).commit();
		start();
		assertEquals(RateActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lowMemoryFinishes() {
		Context app = RuntimeEnvironment.getApplication();
		// A memory class of 8 is low enough that the start gives up: the activity finishes and
		// shows the low-memory toast.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(8);
		start();
		assertTrue(activity.isFinishing());
		assertEquals(app.getString(R.string.low_memory_str), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceExitsAndBackFromAGridReturns() {
		start();
		click(MainActivity.btn_col[17]);
		// The first back only undoes the click on btn_col[17], leaving app_state at 0 and the
		// activity open.
		activity.onBackPressed();
		assertEquals(0, activity.app_state);
		assertFalse(activity.isFinishing());

		// On the page itself, one back leaves the app open and a second one finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitWithChangesAsksToSave() {
		start();
		openPage("house");
		// A tap on the house page counts as a change, so the two backs ask about saving instead of
		// finishing.
		tap(at(60, 125));
		activity.onBackPressed();
		activity.onBackPressed();
		AlertDialog ask = dialog();
		assertTrue(ask.isShowing());
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		File saved = new File(Environment.getExternalStorageDirectory(), util.SAVED_FOLDER);
		// Answering no finishes without creating the saved folder.
		assertFalse(saved.exists());

		start();
		openPage("house");
		tap(at(60, 125));
		activity.onBackPressed();
		activity.onBackPressed();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Answering yes writes two entries into the saved folder.
		assertEquals(2, saved.list().length);
	}
}

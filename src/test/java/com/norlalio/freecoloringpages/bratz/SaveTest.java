/*
 * Runs save, reopen, send and delete on a single saved picture, and tries a save onto a blocked
 * folder. A save writes a PNG into SAVED_FOLDER on external storage, plus a .cl file of the same
 * name beside it. The toast carries the PNG path, which the test reads back. In the saved grid, a
 * long press with item 0 reopens the picture with its colors. A plain tap shows a two-item list
 * whose item 0 sends it, and a long press with item 2 and then OK deletes both files.
 */
package com.norlalio.freecoloringpages.bratz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 9 and 10: save, then open, send and delete the saved picture. */
public class SaveTest extends AppCase {
	static final int DOOR = 3, WINDOW = 4;

	@Test
	public void savedPictureOpensWithItsColoursThenSendsAndDeletes() {
		start();
		openPage("house");
		// The window and the door are filled from two different swatches, so each fill can be
		// checked on its own after reopening.
		click(MainActivity.btn_col[1]);
		tap(at(60, 125));
		click(MainActivity.btn_col[2]);
		tap(at(100, 165));
		int window = view.shape.get(WINDOW).color, door = view.shape.get(DOOR).color;

		click(activity.btn_menu);
		pick(2);
		File png = new File(ShadowToast.getTextOfLatestToast().toString());
		File cl = new File(png.getPath().replace(".png", ".cl"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), util.SAVED_FOLDER),
				png.getParentFile());
		assertTrue(png.length() > 0);
		// Four bytes per shape plus four more; with house's seven shapes that is 32 bytes.
		assertEquals(4 * (view.shape.size() + 1), cl.length());

		// Another page is opened first, so reopening has to bring back the house page and its
		// colors.
		openPage("flower");
		click(activity.btn_menu);
		pick(1);
		GridView grid = activity.mSavePictGrid;
		layout(grid);
		assertEquals(1, grid.getChildCount());
		// A long press followed by item 0 opens the saved picture.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		pick(0);
		assertEquals(0, activity.app_state);
		assertEquals("house", view.image_name);
		assertEquals(window, view.shape.get(WINDOW).color);
		assertEquals(door, view.shape.get(DOOR).color);
		// The door's pixel shows its restored color, so the bitmap is repainted and not only the
		// shape list.
		assertEquals(door, pixel(at(100, 165)));

		click(activity.btn_menu);
		pick(1);
		layout(grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A tap offers two actions; item 0 sends the PNG with ACTION_SEND, using its file URI as
		// the stream.
		assertEquals(2, dialog().getListView().getAdapter().getCount());
		pick(0);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));

		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		pick(2);
		// Delete asks for confirmation; OK removes the PNG and the .cl file and empties the grid.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(png.exists());
		assertFalse(cl.exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void saveOnUnusableStorageSaysSo() throws Exception {
		start();
		// a plain file where the folder should be
		new File(Environment.getExternalStorageDirectory(), util.SAVED_FOLDER).createNewFile();
		click(activity.btn_menu);
		pick(2);
		// The failed save shows error_save_str instead of a path.
		assertEquals(activity.getString(R.string.error_save_str), ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Each test starts MainActivity on a freshly opened house page. It then taps or drags at points of
 * the page's 200 x 200 drawing, mapped through at, and checks shape colors, pixels of the paint
 * bitmap and toolbar state. Tool-menu choices go through btn_finger followed by an item pick. Item
 * 1 gives gradient fills, item 2 the pen, and item 0 is picked before a pinch so that two fingers
 * zoom. parserPathCommands calls SVGParser.parsePath directly and compares the resulting path
 * bounds.
 */
package com.norlalio.freecoloringpages.bratz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;

/** Jobs 2 to 6: fill, tool menu, undo, colours, zoom; and the page parser. */
public class ColoringTest extends AppCase {
	// shapes of house.svg: 0 background, 1 body, 2 roof, 3 door, 4 window, 5 sun, 6 grass line
	static final int BACKGROUND = 0, BODY = 1, WINDOW = 4, GRASS = 6;

	/**
	 * JUnit runs this before every test, so each test begins with nothing filled and nothing to
	 * undo.
	 */
	@Before
	public void house() {
		start();
		openPage("house");
	}

	@Test
	public void tapFillsTheSmallestShapeUnderTheFinger() {
		// The window lies inside the body, so filling the smaller shape must leave the body white.
		float[] window = at(60, 125), body = at(150, 180);
		tap(window);
		assertEquals(view.mPaintColor, view.shape.get(WINDOW).color);
		assertEquals(view.mPaintColor, pixel(window));
		assertEquals(Color.WHITE, view.shape.get(BODY).color);
		assertEquals(Color.WHITE, pixel(body));
		// Any fill makes the undo button visible.
		assertEquals(View.VISIBLE, MainActivity.btn_cancel.getVisibility());

		// inside the outline-only grass line the background fills, never the line
		tap(at(25, 194));
		// With color 0, drawElement.draw skips the fill, so the line stays outline only.
		assertEquals(0, view.shape.get(GRASS).color);
		assertEquals(view.mPaintColor, view.shape.get(BACKGROUND).color);
	}

	@Test
	public void gradientFillAndPenFromTheToolMenu() {
		click(MainActivity.btn_finger);
		// Item 1 makes fills type 1, which shade out from the tap point, so two points of the body
		// end up with different pixels.
		pick(1);
		tap(at(55, 170));
		assertEquals(1, view.shape.get(BODY).type);
		assertNotEquals(pixel(at(55, 170)), pixel(at(150, 105)));

		click(MainActivity.btn_finger);
		// Item 2 is the pen: a left-to-right drag across the page commits exactly one finger
		// stroke.
		pick(2);
		float[] mid = at(100, 60);
		int before = pixel(mid);
		touch(MotionEvent.ACTION_DOWN, at(10, 60));
		touch(MotionEvent.ACTION_MOVE, mid);
		touch(MotionEvent.ACTION_MOVE, at(190, 60));
		touch(MotionEvent.ACTION_UP, at(190, 60));
		assertEquals(1, view.finger_shape.size());
		assertNotEquals(before, pixel(mid));

		// a pinch afterwards zooms and leaves the committed stroke alone
		click(MainActivity.btn_finger);
		// Item 0 is picked before the pinch so that two fingers zoom instead of drawing.
		pick(0);
		float zoom = view.zoom;
		pinch();
		assertTrue(view.zoom > zoom);
		assertEquals(1, view.finger_shape.size());
	}

	/** Two fingers 300 px apart spread to 680 px about the view centre, then lift. */
	void pinch() {
		// Pointer index 1 shifted into place, since ACTION_POINTER_DOWN and ACTION_POINTER_UP must
		// name the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[] action = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second,
				MotionEvent.ACTION_UP };
		// For each event, the number of fingers down, and each finger's distance from the centre.
		// The fingers start 300 px apart, move to 500 px, and end 680 px apart for the last three
		// events.
		int[] fingers = { 1, 2, 2, 2, 2, 1 };
		float[] half = { 150, 150, 250, 340, 340, 340 };
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < action.length; i++) {
			MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers[i]];
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers[i]];
			for (int p = 0; p < fingers[i]; p++) {
				props[p] = new MotionEvent.PointerProperties();
				props[p].id = p;
				coords[p] = new MotionEvent.PointerCoords();
				// Finger 0 sits left of centre and finger 1 right of it, both on the view's
				// horizontal centre line.
				coords[p].x = view.mWidth / 2f + (p == 0 ? -half[i] : half[i]);
				coords[p].y = view.mHeight / 2f;
			}
			// Each event comes 20 ms after the one before it and comes from a touchscreen source.
			MotionEvent e = MotionEvent.obtain(now, now + 20 * i, action[i], fingers[i], props, coords,
					0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void undoTakesBackNewestFirst() {
		float[] window = at(60, 125);
		tap(window);
		click(MainActivity.btn_finger);
		pick(2);
		// The stroke starts on the filled window, so undo order can be checked: the stroke goes
		// first, then the fill.
		touch(MotionEvent.ACTION_DOWN, window);
		touch(MotionEvent.ACTION_MOVE, at(150, 150));
		touch(MotionEvent.ACTION_UP, at(150, 150));

		// The first undo removes only the stroke; the window keeps its fill.
		click(MainActivity.btn_cancel);
		assertEquals(0, view.finger_shape.size());
		assertEquals(view.mPaintColor, view.shape.get(WINDOW).color);
		click(MainActivity.btn_cancel);
		assertEquals(Color.WHITE, view.shape.get(WINDOW).color);
		assertEquals(Color.WHITE, pixel(window));
		// With nothing left to undo, the button hides again.
		assertEquals(View.INVISIBLE, MainActivity.btn_cancel.getVisibility());
	}

	@Test
	public void swatchAndPaletteGridSelectColours() {
		// Tapping swatch 3 makes its color the paint color.
		click(MainActivity.btn_col[3]);
		assertEquals(view.color_set[3], view.mPaintColor);

		int first = view.color_set[0];
		// Button 17 opens the palette grid, which is app_state 1.
		click(MainActivity.btn_col[17]);
		assertEquals(1, activity.app_state);
		GridView grid = activity.mColorGrid;
		layout(grid);
		// Picking palette entry 8 puts that color at the front of color_set and moves the old
		// first color to index 1. It also sets the paint color and returns to state 0.
		grid.performItemClick(grid.getChildAt(8), 8, 8);
		assertEquals(util.colTB[8], view.color_set[0]);
		assertEquals(first, view.color_set[1]);
		assertEquals(util.colTB[8], view.mPaintColor);
		assertEquals(0, activity.app_state);
	}

	@Test
	public void zoomButtonDoublesThenFitsAndScrollPans() {
		float fit = view.min_zoom;
		// Presses multiply the fitted zoom by 2, 4 and then 8; the fourth press goes back to the
		// fit.
		click(MainActivity.btn_zoom);
		assertEquals(2 * fit, view.zoom, 1e-4);
		Bitmap icon = ((BitmapDrawable) MainActivity.btn_zoom.getDrawable()).getBitmap();
		int dark = 0;
		// Counts dark, opaque pixels in the icon's lower-left block, where the label should be.
		for (int x = 0; x < 24; x++)
			for (int y = 28; y < 48; y++)
				if (Color.red(icon.getPixel(x, y)) < 80 && Color.alpha(icon.getPixel(x, y)) > 200)
					dark++;
		assertTrue("2x label drawn", dark > 10);

		float pan = view.Xposbmp;
		// At 2x, a drag pans instead of filling: moving 20 page units toward the top left raises
		// Xposbmp.
		touch(MotionEvent.ACTION_DOWN, at(100, 100));
		touch(MotionEvent.ACTION_MOVE, at(80, 80));
		touch(MotionEvent.ACTION_UP, at(80, 80));
		assertTrue(view.Xposbmp > pan);

		click(MainActivity.btn_zoom);
		click(MainActivity.btn_zoom);
		assertEquals(8 * fit, view.zoom, 1e-3);
		click(MainActivity.btn_zoom);
		assertEquals(fit, view.zoom, 1e-4);
	}

	@Test
	public void parserPathCommands() {
		// Absolute M, relative h and v, then absolute H give the points (10,10), (30,10), (30,40)
		// and (5,40), so the bounds run from 5,10 to 30,40.
		assertBounds("M10 10 h20 v30 H5 Z", 5, 10, 30, 40);
		// after m, further pairs are relative lines
		assertBounds("m10 10 10 0 0 10 z", 10, 10, 20, 20);
		// z returns to the subpath start, so the next relative move starts there
		assertBounds("M10 10 l10 0 z m5 5 l1 1", 10, 10, 20, 16);
		// s reflects the previous second control point (10,10) to (10,-10)
		assertBounds("M0 0 C0 10 10 10 10 0 s10 -5 10 0", 0, -10, 20, 10);
		// t reflects the control point (5,10) to (15,-10)
		assertBounds("M0 0 Q5 10 10 0 t10 0", 0, -10, 20, 10);
		// No spaces between tokens: a '-' or '.' starts a new number, and 3e1 is 30. That gives
		// the points (1.5,-2.5), (0.5,0.5) and (0.5,30).
		assertBounds("M1.5-2.5L.5.5V3e1", 0.5f, -2.5f, 1.5f, 30);
	}

	/**
	 * The bounds include control points, so in the curve cases the expected edges come from
	 * control points such as (10,-10).
	 */
	static void assertBounds(String d, float left, float top, float right, float bottom) {
		RectF rc = new RectF();
		SVGParser.parsePath(d).computeBounds(rc, true);
		assertEquals(d, new RectF(left, top, right, bottom), rc);
	}
}

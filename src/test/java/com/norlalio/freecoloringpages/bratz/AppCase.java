package com.norlalio.freecoloringpages.bratz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts MainActivity as Android does and drives it with taps and dialog picks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppCase {
	ActivityController<MainActivity> controller;
	MainActivity activity;
	ColorBookView view;

	MainActivity start() {
		// setup runs create, start, resume and the first layout, as on a device.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The view is read from MainActivity's static field, which setup fills.
		view = MainActivity.mView;
		return activity;
	}

	void openPage(String name) {
		view.OpenPicture(view.PictID.indexOf(name));
		// a draw places the picture on screen (Xposdis, Yposdis)
		view.draw(new Canvas(Bitmap.createBitmap(view.mWidth, view.mHeight, Bitmap.Config.ARGB_8888)));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A point of the page's 200 x 200 drawing, in picture (mPaintBmp) coordinates. */
	float[] at(float x, float y) {
		// shape 0 of each page is its background, from 0 to 200 on both axes
		RectF rc = new RectF();
		// Page units are scaled to bitmap pixels. With a background 400 px wide, x 60 maps to left
		// + 120.
		view.shape.get(0).path.computeBounds(rc, true);
		return new float[] { rc.left + x * rc.width() / 200, rc.top + y * rc.height() / 200 };
	}

	int pixel(float[] at) {
		return view.mPaintBmp.getPixel((int) at[0], (int) at[1]);
	}

	/** A touch on the picture point at, as the screen shows it. */
	void touch(int action, float[] at) {
		// This is the screen mapping: the picture point minus the pan offset, times zoom, plus the
		// display offset.
		float x = view.Xposdis + (at[0] - view.Xposbmp) * view.zoom;
		float y = view.Yposdis + (at[1] - view.Yposbmp) * view.zoom;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	void tap(float[] at) {
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks an item of the newest icon menu or list dialog. */
	static void pick(int item) {
		// clickOnItem goes through the dialog's own item listener, and idle then runs whatever
		// that posted.
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Lays a grid out at a phone's size, so that its item views exist. */
	static void layout(View v) {
		// 720 x 1200 px is the configured 360 x 640 dp at xhdpi, which is density 2.
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 1200);
	}

	static void click(View v) {
		v.performClick();
		idle();
	}
}

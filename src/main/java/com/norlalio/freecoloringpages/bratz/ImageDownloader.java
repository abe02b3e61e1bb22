package com.norlalio.freecoloringpages.bratz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Thumbnails for the grids, about MainActivity.sampleW x sampleH: a key "saved" + path shows that
 * saved PNG, any other key is a page name drawn from assets/shapes/<name>.svg.
 */
public class ImageDownloader {
	/**
	 * This runs on the caller's thread. If memory runs out, the view keeps whatever it showed
	 * before.
	 */
	public void download(String key, ImageView view) {
		try {
			// The five letters of "saved" are cut off, and the rest is the file path.
			view.setImageBitmap(key.startsWith("saved") ? savedImage(key.substring(5))
					: pageImage(key));
		} catch (OutOfMemoryError e) {
		}
	}

	private static Bitmap savedImage(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		// the largest power of two that keeps the picture at least the thumbnail size
		opt.inSampleSize = 1;
		// Example: a 1000 x 800 file with a 150 x 120 thumbnail gives 4 and decodes to 250 x 200,
		// because one more halving would fall below the thumbnail size.
		while (opt.outWidth / (opt.inSampleSize * 2) >= MainActivity.sampleW
				&& opt.outHeight / (opt.inSampleSize * 2) >= MainActivity.sampleH)
			opt.inSampleSize *= 2;
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opt);
	}

	private static Bitmap pageImage(String name) {
		ArrayList<drawElement> shape = new ArrayList<drawElement>();
		new SVGParser(util.c.getAssets(), "shapes/" + name + ".svg", shape);
		// These are the bounds of all shapes together, so the whole page fits the thumbnail and
		// keeps its aspect ratio.
		RectF bounds = new RectF();
		RectF rc = new RectF();
		for (drawElement el : shape) {
			el.path.computeBounds(rc, true);
			bounds.union(rc);
		}
		Bitmap bmp = Bitmap.createBitmap(MainActivity.sampleW, MainActivity.sampleH,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Matrix mx = new Matrix();
		mx.setRectToRect(bounds, new RectF(0, 0, bmp.getWidth(), bmp.getHeight()),
				Matrix.ScaleToFit.CENTER);
		for (drawElement el : shape) {
			// Paths are transformed in place. They come fresh from this parse, so nothing else
			// shares them.
			el.path.transform(mx);
			el.draw(canvas);
		}
		return bmp;
	}
}

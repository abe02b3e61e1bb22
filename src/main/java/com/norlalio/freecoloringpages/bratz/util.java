package com.norlalio.freecoloringpages.bratz;

import android.content.Context;

import java.io.IOException;

/**
 * Shared helpers: the activity's context, dp conversion, the list of coloring pages, the folder
 * of saved pictures and the palette of the color grid.
 */
public class util {
	/**
	 * This must be set before dp conversion, MakeList or the parser run, because all of them read
	 * it.
	 */
	public static Context c;
	// folder on external storage for saved pictures
	public static String SAVED_FOLDER = "ColoringPages";
	// palette of the color grid, six columns
	public static int[] colTB = { 0xffffffff, 0xffcccccc, 0xff999999,
			0xff666666, 0xff333333, 0xff000001, 0xffffcccc, 0xffff6666,
			0xffff0000, 0xffcc0000, 0xff990000, 0xff660000, 0xffffe0b2,
			0xffffb74d, 0xffff9900, 0xffe65100, 0xff996633, 0xff663300,
			0xffffff99, 0xffffff00, 0xffcccc00, 0xffccff99, 0xff66cc00,
			0xff009900, 0xffccffff, 0xff00ffff, 0xff009999, 0xff99ccff,
			0xff3366ff, 0xff000099, 0xffffccff, 0xffff66cc, 0xffcc00cc,
			0xff9966cc, 0xff660099, 0xff330033 };

	/**
	 * Example: 8 dp at density 2 gives 16 px.
	 */
	public static float convertDpToPixel(float dp) {
		return dp * c.getResources().getDisplayMetrics().density;
	}

	/*
	 * list the pages in assets/shapes by name, without the .svg extension
	 */
	public static void MakeList(ColorBookView v) {
		// Names keep the order of the asset listing. A listing error leaves PictID as it was.
		try {
			for (String name : c.getAssets().list("shapes")) {
				if (name.endsWith(".svg"))
					v.PictID.add(name.substring(0, name.length() - 4));
			}
		} catch (IOException e) {
		}
	}
}

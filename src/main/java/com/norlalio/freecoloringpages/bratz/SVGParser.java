package com.norlalio.freecoloringpages.bratz;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Path;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the path elements of an SVG asset into drawElements, in document order: the path data
 * (M, L, H, V, C, S, Q, T and Z, absolute and relative), fill into color ("none" gives 0, so the
 * shape never fills) and stroke into stroke_color.
 */
class SVGParser {
	/**
	 * Numbers need no separator. "1.5-2.5" gives 1.5 and -2.5, and ".5.5" gives .5 and .5.
	 */
	private static final Pattern TOKEN = Pattern
			.compile("[MmLlHhVvCcSsQqTtZz]|[-+]?(?:\\d*\\.\\d+|\\d+\\.?)(?:[eE][-+]?\\d+)?");

	/**
	 * A read or parse error ends the file there, and shape keeps the paths already added.
	 */
	public SVGParser(AssetManager assets, String fname, ArrayList<drawElement> shape) {
		try {
			InputStream is = assets.open(fname);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, null);
			for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
				if (ev == XmlPullParser.START_TAG && xpp.getName().equals("path")) {
					drawElement el = new drawElement(parsePath(xpp.getAttributeValue(null, "d")));
					// SVG fills black and strokes nothing unless told otherwise
					el.color = parseColor(xpp.getAttributeValue(null, "fill"), Color.BLACK);
					el.stroke_color = parseColor(xpp.getAttributeValue(null, "stroke"), 0);
					shape.add(el);
				}
			}
			is.close();
		} catch (Exception e) {
		}
	}

	static int parseColor(String value, int missing) {
		if (value == null)
			return missing;
		// A color form Color.parseColor does not accept throws, which ends the parse of the whole
		// file.
		return value.equals("none") ? 0 : Color.parseColor(value);
	}

	static Path parsePath(String d) {
		ArrayList<String> t = new ArrayList<String>();
		Matcher m = TOKEN.matcher(d);
		while (m.find())
			t.add(m.group());

		Path p = new Path();
		// current point, start of the subpath, last control point
		float x = 0, y = 0, sx = 0, sy = 0, cx = 0, cy = 0;
		char cmd = 'M', last = ' ';
		int i = 0;
		while (i < t.size()) {
			// A number with no letter before it repeats the previous command. After Z there is
			// nothing to repeat, so parsing stops.
			if (Character.isLetter(t.get(i).charAt(0)))
				cmd = t.get(i++).charAt(0);
			else if (cmd == 'Z' || cmd == 'z')
				break;
			char up = Character.toUpperCase(cmd);
			// Lowercase commands add the current point to every coordinate.
			float ox = (cmd == up) ? 0 : x;
			float oy = (cmd == up) ? 0 : y;
			float x1, y1, x2, y2;
			switch (up) {
			case 'M':
				x = ox + num(t, i++);
				y = oy + num(t, i++);
				p.moveTo(x, y);
				sx = x;
				sy = y;
				// further pairs after a move are lines
				cmd = (cmd == up) ? 'L' : 'l';
				break;
			case 'L':
			case 'H':
			case 'V':
				if (up != 'V')
					x = ox + num(t, i++);
				if (up != 'H')
					y = oy + num(t, i++);
				p.lineTo(x, y);
				break;
			case 'C':
			case 'S':
				if (up == 'C') {
					x1 = ox + num(t, i++);
					y1 = oy + num(t, i++);
				} else {
					// reflection of the previous curve's second control point
					x1 = (last == 'C' || last == 'S') ? 2 * x - cx : x;
					y1 = (last == 'C' || last == 'S') ? 2 * y - cy : y;
				}
				cx = ox + num(t, i++);
				cy = oy + num(t, i++);
				x = ox + num(t, i++);
				y = oy + num(t, i++);
				p.cubicTo(x1, y1, cx, cy, x, y);
				break;
			case 'Q':
			case 'T':
				if (up == 'Q') {
					cx = ox + num(t, i++);
					cy = oy + num(t, i++);
				} else {
					// With no previous Q or T, the control point is the current point.
					cx = (last == 'Q' || last == 'T') ? 2 * x - cx : x;
					cy = (last == 'Q' || last == 'T') ? 2 * y - cy : y;
				}
				x = ox + num(t, i++);
				y = oy + num(t, i++);
				p.quadTo(cx, cy, x, y);
				break;
			case 'Z':
				p.close();
				// After Z a relative m counts from the subpath start. Example: "z m5 5" after a
				// subpath at (10,10) moves to (15,15).
				x = sx;
				y = sy;
				break;
			}
			// last holds the uppercase letter, so s after c reflects just as it does after C.
			last = up;
		}
		return p;
	}

	/**
	 * Running out of numbers throws IndexOutOfBoundsException. The constructor's catch then drops
	 * this path and all later ones.
	 */
	private static float num(ArrayList<String> t, int i) {
		return Float.parseFloat(t.get(i));
	}
}

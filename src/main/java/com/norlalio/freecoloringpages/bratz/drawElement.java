package com.norlalio.freecoloringpages.bratz;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * One shape of a page or one finger stroke: filled with color (type 0 plain, type 1 a gradient
 * placed at the fill point Xpos, Ypos; color 0 is not filled), then outlined with stroke_color.
 */
class drawElement {
	/**
	 * The parser's callers transform this path in place.
	 */
	Path path;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int color = 0;
	int stroke_color = 0;
	int type = 0;
	int Xpos = 0;
	int Ypos = 0;

	public drawElement(Path p) {
		path = p;
	}

	void draw(Canvas canvas) {
		// Color 0 means no fill, so a fully transparent fill color is the same as none.
		if (color != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			if (type == 1) {
				// light at the fill point, turning into the color towards the far edge
				RectF rc = new RectF();
				path.computeBounds(rc, false);
				// The radius is the larger side of the bounds, at least 1 so RadialGradient never
				// gets zero.
				float radius = Math.max(1, Math.max(rc.width(), rc.height()));
				paint.setShader(new RadialGradient(Xpos, Ypos, radius,
						Color.WHITE, color, Shader.TileMode.CLAMP));
			}
			canvas.drawPath(path, paint);
			// The shader is cleared so the stroke and later plain fills draw solid.
			paint.setShader(null);
		}
		// the stroke keeps the width, cap and join already set on the paint
		if (stroke_color != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(stroke_color);
			canvas.drawPath(path, paint);
		}
	}
}

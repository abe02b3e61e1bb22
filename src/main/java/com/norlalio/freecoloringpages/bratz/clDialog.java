/*
 * Keeps the chosen color only in the three seek bars. The constructor splits the start color into
 * red, green and blue progress values, each bar change repaints the swatch from getColor, and OK
 * reads getColor again. The Cancel button calls cancel(), so both Cancel and back end in the one
 * cancel listener, which calls onCancel.
 */
package com.norlalio.freecoloringpages.bratz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Custom color picker: red, green and blue seek bars over a swatch of the color, starting at the
 * given color. OK hands the color to the listener's onOk, Cancel or back to its onCancel.
 */
public class clDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
	private final View swatch;
	/**
	 * Index 0 is red, 1 is green and 2 is blue, each ranging from 0 to 255 through setMax.
	 */
	final SeekBar[] bars = new SeekBar[3];

	public clDialog(Context context, int color, final OnColorListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		swatch.setBackgroundColor(color);
		layout.addView(swatch, LayoutParams.MATCH_PARENT, (int) util.convertDpToPixel(48));
		// The start color's alpha is dropped. For example, 0x80102030 starts the bars at 16, 32
		// and 48, and OK with the bars untouched returns 0xff102030.
		int[] parts = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < 3; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(parts[i]);
			// The listener is attached after setProgress. This way no callback runs during
			// construction, when getColor would read bars that don't exist yet.
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onOk(clDialog.this, getColor());
					}
				});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// cancel() rather than dismiss(), so the cancel listener below runs and
						// the listener hears onCancel.
						cancel();
					}
				});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onCancel(clDialog.this);
			}
		});
	}

	int getColor() {
		// Color.rgb always gives alpha 255, so the result is opaque.
		return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		swatch.setBackgroundColor(getColor());
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

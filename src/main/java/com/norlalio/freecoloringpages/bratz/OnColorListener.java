package com.norlalio.freecoloringpages.bratz;

/**
 * What the custom color picker clDialog reports: the chosen color on OK, or a cancel.
 */
public interface OnColorListener {
	/**
	 * The color is always opaque, with alpha 255.
	 */
	void onOk(clDialog dialog, int color);

	/**
	 * Both the Cancel button and back end here.
	 */
	void onCancel(clDialog dialog);
}

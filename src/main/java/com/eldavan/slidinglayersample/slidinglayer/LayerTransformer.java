package com.eldavan.slidinglayersample.slidinglayer;

import android.view.View;

public abstract class LayerTransformer {

	public LayerTransformer() {
		super();
	}

	/**
	 * Subclasses should apply their custom transformation to the view here.
	 * 
	 * @param view the view to transform.
	 * @param openOffset the open offset progress.
	 * @param stickytOffset the sticky offset progress.
	 */
	public abstract void transform(View view, float openOffset, float stickytOffset);

	/**
	 * Default passes straight to transform and drops gravity; subclasses that need gravity
	 * override this method instead.
	 */
	protected void internalTransform(View view, float openOffset, float stickytOffset, int gravity) {
		transform(view, openOffset, stickytOffset);
	}

	protected void onMeasure(View view, int gravity) {
		// Do nothing
	}

}

/*
 * Layer transformer that sets a view's alpha from how far the layer is open or stuck.
 */
package com.eldavan.slidinglayersample.slidinglayer.transformer;

import android.view.View;

import com.eldavan.slidinglayersample.slidinglayer.LayerTransformer;

public final class AlphaTransformer extends LayerTransformer {

	private final float alpha;

	public AlphaTransformer() {
		this(1.0f);
	}

	public AlphaTransformer(float alpha) {
		super();
		this.alpha = alpha;
	}

	@Override
	public void transform(View view, float openOffset, float stickytOffset) {
		float factor = Math.max(openOffset, stickytOffset);
		// The result is clamped to 0..1, so an alpha of 2 at a factor of 0.75 gives 1.5, which is
		// set as 1.
		view.setAlpha(Math.max(0, Math.min(1, alpha * factor)));
	}
}

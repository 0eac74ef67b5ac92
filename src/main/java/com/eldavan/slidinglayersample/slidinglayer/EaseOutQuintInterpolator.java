/*
 * Eases animation progress with a quintic curve, (input − 1)^5 + 1, mapping 0 to 0, 0.5 to 0.96875
 * and 1 to 1.
 */
package com.eldavan.slidinglayersample.slidinglayer;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {

	EaseOutQuintInterpolator() {
		super();
	}

	@Override
	public float getInterpolation(float input) {
		float value = input - 1.0f;
		return (float) Math.pow(value, 5.0) + 1.0f;
	}
	
}

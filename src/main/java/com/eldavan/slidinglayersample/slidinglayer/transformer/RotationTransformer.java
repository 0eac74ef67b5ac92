package com.eldavan.slidinglayersample.slidinglayer.transformer;

import android.view.View;

import com.eldavan.slidinglayersample.slidinglayer.LayerTransformer;
import com.eldavan.slidinglayersample.slidinglayer.SlidingLayer;

/**
 * Transformer that rotates the view to and from the specified angle.
 */
public final class RotationTransformer extends LayerTransformer {

	private final float maxAngle;
	private float rotationAngle;

	/**
	 * Creates a rotation transformer with a default max angle of 10.
	 */
	public RotationTransformer() {
		this(10.0f);
	}

	/**
	 * Creates a rotation transformer with the specified max angle.
	 * @param angle The maximum angle to rotate the view.
	 */
	public RotationTransformer(float angle) {
		super();
		maxAngle = angle;
	}

	/**
	 * Pivot corner per gravity code, with top-left for unknown codes. Measured sizes are needed,
	 * so it is called from onMeasure.
	 */
	private int[] computePivot(View view, int gravity) {
		switch (gravity) {
			case SlidingLayer.STICK_TO_RIGHT:
				return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
			case SlidingLayer.STICK_TO_LEFT:
				return new int[] {0, view.getMeasuredHeight()};
			case SlidingLayer.STICK_TO_TOP:
				return new int[] {0, 0};
			case SlidingLayer.STICK_TO_BOTTOM:
				return new int[] {0, view.getMeasuredHeight()};
			default:
				return new int[] {0, 0};
		}
	}

	@Override
	public void transform(View view, float openOffset, float stickytOffset) {
		// Rotation is applied in internalTransform
	}

	@Override
	protected void onMeasure(View view, int gravity) {
		int[] pivot = computePivot(view, gravity);
		view.setPivotX(pivot[0]);
		view.setPivotY(pivot[1]);
		// Left and top flip the direction, so the default 10 becomes -10. Until onMeasure runs,
		// the angle stays 0.
		rotationAngle = maxAngle * ((gravity == SlidingLayer.STICK_TO_LEFT || gravity == SlidingLayer.STICK_TO_TOP) ? -1 : 1);
	}

	@Override
	protected void internalTransform(View view, float openOffset, float stickytOffset, int gravity) {
		final float progress = Math.max(openOffset, stickytOffset);
		// Rotation fades out as the layer opens: with angle 10, progress 0 gives 10, 0.5 gives 5,
		// and 1 gives 0.
		view.setRotation(rotationAngle * (1f - progress));
	}

}

/*
 * Scales and tilts a sliding layer as it moves, using the larger of the open and sticky offsets as
 * progress. The base transform does nothing; all changes happen in the gravity-aware
 * internalTransform. onMeasure sets the pivot on the edge the layer sticks to and builds the
 * rotation cue arrays. internalTransform reads those arrays, so onMeasure has to run before it for
 * the tilt to apply. Until then both cue arrays are null.
 */
package com.eldavan.slidinglayersample.slidinglayer.transformer;

import android.view.View;

import com.eldavan.slidinglayersample.slidinglayer.LayerTransformer;
import com.eldavan.slidinglayersample.slidinglayer.SlidingLayer;
import com.eldavan.slidinglayersample.slidinglayer.utils.Transitions;

/**
 * Transformer that scales and tilts the view while it slides.
 */
public final class SlideJoyTransformer extends LayerTransformer {

	private final float[] progressCues;
	private float[] rotationXCues;
	private float[] rotationYCues;

	public SlideJoyTransformer() {
		super();
		progressCues = new float[] {0.7f, 0.9f, 1.0f};
	}

	/**
	 * Puts the tilt on the axis that runs along the stuck edge: Y for right or left, X for top or
	 * bottom, with the sign flipped per side. With -4.75, bottom gives an X tilt of -4.75.
	 */
	private float[] computeOffsets(float distance, int gravity) {
		switch (gravity) {
			case SlidingLayer.STICK_TO_RIGHT:
				return new float[] {0, -distance};
			case SlidingLayer.STICK_TO_LEFT:
				return new float[] {0, distance};
			case SlidingLayer.STICK_TO_TOP:
				return new float[] {-distance, 0};
			case SlidingLayer.STICK_TO_BOTTOM:
				return new float[] {distance, 0};
			default:
				return new float[] {0, 0};
		}
	}

	/**
	 * The pivot is the midpoint of the stuck edge, so a 200x100 view stuck to the bottom pivots at
	 * (100, 100).
	 */
	private int[] computePivot(View view, int gravity) {
		switch (gravity) {
			case SlidingLayer.STICK_TO_RIGHT:
				return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight() / 2};
			case SlidingLayer.STICK_TO_LEFT:
				return new int[] {0, view.getMeasuredHeight() / 2};
			case SlidingLayer.STICK_TO_TOP:
				return new int[] {view.getMeasuredWidth() / 2, 0};
			case SlidingLayer.STICK_TO_BOTTOM:
				return new int[] {view.getMeasuredWidth() / 2, view.getMeasuredHeight()};
			default:
				return new int[] {0, 0};
		}
	}

	@Override
	public void transform(View view, float openOffset, float stickytOffset) {
		// Transformation is applied in internalTransform
	}

	@Override
	protected void onMeasure(View view, int gravity) {
		// Tilt cue sits between two zero cues, matching 0.7, 0.9 and 1.0; sticking to the right
		// yields a Y tilt of 4.75.
		float[] rotationOffset = computeOffsets(-4.75f, gravity);
		rotationXCues = new float[] {0, rotationOffset[0], 0};
		rotationYCues = new float[] {0, rotationOffset[1], 0};
		int[] pivot = computePivot(view, gravity);
		view.setPivotX(pivot[0]);
		view.setPivotY(pivot[1]);
	}

	@Override
	protected void internalTransform(View view, float openOffset, float stickytOffset, int gravity) {
		// Both offsets feed in, so whichever of opening or sticking is further along drives the
		// scale and the tilt.
		final float progress = Math.max(openOffset, stickytOffset);
		final float scaleProgress = Transitions.intermediateValueForCuePoints(progress, new float[] {0.9f, 1.0f});
		view.setScaleX(scaleProgress);
		view.setScaleY(scaleProgress);
		view.setRotationX(Transitions.intermediateValueForRange(progress, progressCues, rotationXCues));
		view.setRotationY(Transitions.intermediateValueForRange(progress, progressCues, rotationYCues));
	}

}

package com.eldavan.slidinglayersample.slidinglayer.utils;

/**
 * Piecewise-linear helpers for transformers; progress is always clamped to 0..1.
 */
public final class Transitions {

	private Transitions() {
		super();
	}

	/**
	 * Cues are spread evenly over progress 0..1 and joined linearly, so {0.9f, 1.0f} gives 0.9 at
	 * 0, 0.95 at 0.5 and 1.0 at 1. Null or empty cues give 0.
	 */
	public static float intermediateValueForCuePoints(float progress, float[] cues) {
		if (cues == null || cues.length == 0) {
			return 0;
		}
		if (cues.length == 1) {
			return cues[0];
		}
		final float position = clamp(progress) * (cues.length - 1);
		final int index = Math.min((int) position, cues.length - 2);
		return cues[index] + (cues[index + 1] - cues[index]) * (position - index);
	}

	/**
	 * Joins the points (progressCues[i], valueCues[i]) linearly; below the first cue the first
	 * value holds and above the last cue the last value. Null or empty cues give 0.
	 */
	public static float intermediateValueForRange(float progress, float[] progressCues, float[] valueCues) {
		if (progressCues == null || valueCues == null || progressCues.length == 0 || valueCues.length == 0) {
			return 0;
		}
		final float p = clamp(progress);
		final int count = Math.min(progressCues.length, valueCues.length);
		if (p <= progressCues[0]) {
			return valueCues[0];
		}
		for (int i = 1; i < count; i++) {
			if (p <= progressCues[i]) {
				final float span = progressCues[i] - progressCues[i - 1];
				final float t = span <= 0 ? 1 : (p - progressCues[i - 1]) / span;
				return valueCues[i - 1] + (valueCues[i] - valueCues[i - 1]) * t;
			}
		}
		return valueCues[count - 1];
	}

	private static float clamp(float progress) {
		return Math.max(0f, Math.min(1f, progress));
	}

}

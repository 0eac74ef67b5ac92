// Stand-in for ExoPlayer 2's DefaultTrackSelector (not served here): holds nothing; no tracks are selected.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {}
}

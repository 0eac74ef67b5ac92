// Stand-in for ExoPlayer 2's TrackSelector (not served here): a marker; no tracks are selected.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {}

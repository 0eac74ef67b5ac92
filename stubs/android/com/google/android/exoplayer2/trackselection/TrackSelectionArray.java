// Stand-in for ExoPlayer 2's TrackSelectionArray (not served here): only passed through Player.EventListener.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {}

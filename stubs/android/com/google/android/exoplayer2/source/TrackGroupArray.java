// Stand-in for ExoPlayer 2's TrackGroupArray (not served here): only passed through Player.EventListener.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {}

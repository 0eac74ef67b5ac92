// Stand-in for ExoPlayer 2's Timeline (not served here): only passed through Player.EventListener.
package com.google.android.exoplayer2;

public class Timeline {}

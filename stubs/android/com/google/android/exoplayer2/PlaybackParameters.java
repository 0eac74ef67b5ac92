// Stand-in for ExoPlayer 2's PlaybackParameters (not served here): only passed through Player.EventListener.
package com.google.android.exoplayer2;

public class PlaybackParameters {}

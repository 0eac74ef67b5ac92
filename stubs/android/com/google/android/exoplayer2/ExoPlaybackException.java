// Stand-in for ExoPlayer 2's ExoPlaybackException (not served here): a playback failure; getCause() is what failed.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    private static final long serialVersionUID = 1L;

    ExoPlaybackException(Exception cause) { super(cause); }
}

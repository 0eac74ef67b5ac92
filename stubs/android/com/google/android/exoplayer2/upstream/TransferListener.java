// Stand-in for ExoPlayer 2's TransferListener (not served here): only the type of a null argument; never called.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {}

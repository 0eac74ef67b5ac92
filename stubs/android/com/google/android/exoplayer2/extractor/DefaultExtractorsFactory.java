// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (not served here): nothing is extracted, since nothing is decoded.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {}

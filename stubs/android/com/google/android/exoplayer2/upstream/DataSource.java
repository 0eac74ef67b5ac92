// Stand-in for ExoPlayer 2's DataSource (not served here): opens a Uri and reads its bytes.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;

public interface DataSource {
    /** Opens uri; returns the length in bytes, or -1 if unknown. */
    long open(Uri uri) throws IOException;

    /** Reads up to length bytes, blocking until at least one is there; -1 at the end of the stream. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** Ends the transfer. Safe to call more than once and from another thread. */
    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}

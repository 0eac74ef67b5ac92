// Stand-in for ExoPlayer 2's MediaSource (not served here): a Uri plus the factory of the data source that reads it.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {
    Uri getUri();

    DataSource.Factory getDataSourceFactory();
}

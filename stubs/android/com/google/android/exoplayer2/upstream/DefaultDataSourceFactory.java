// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (not served here): hands out the base factory's data sources.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import java.util.Objects;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    /** listener may be null and is not used. */
    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = Objects.requireNonNull(baseDataSourceFactory);
    }

    @Override
    public DataSource createDataSource() { return baseDataSourceFactory.createDataSource(); }
}

// Stand-in for the ExoPlayer 2 ICY extension's IcyHttpDataSourceFactory (not served here): makes IcyHttpDataSources.
package saschpe.exoplayer2.ext.icy;

import com.google.android.exoplayer2.upstream.DataSource;

public final class IcyHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final IcyHttpDataSource.IcyHeadersListener headersListener;
    private final IcyHttpDataSource.IcyMetadataListener metadataListener;

    private IcyHttpDataSourceFactory(Builder b) {
        userAgent = b.userAgent;
        headersListener = b.headersListener;
        metadataListener = b.metadataListener;
    }

    @Override
    public IcyHttpDataSource createDataSource() { return new IcyHttpDataSource(userAgent, headersListener, metadataListener); }

    public static final class Builder {
        private final String userAgent;
        private IcyHttpDataSource.IcyHeadersListener headersListener;
        private IcyHttpDataSource.IcyMetadataListener metadataListener;

        public Builder(String userAgent) { this.userAgent = userAgent; }
        public Builder setIcyHeadersListener(IcyHttpDataSource.IcyHeadersListener l) { headersListener = l; return this; }
        public Builder setIcyMetadataChangeListener(IcyHttpDataSource.IcyMetadataListener l) { metadataListener = l; return this; }
        public IcyHttpDataSourceFactory build() { return new IcyHttpDataSourceFactory(this); }
    }
}

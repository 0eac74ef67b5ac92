// Stand-in for the ExoPlayer 2 ICY extension's IcyHttpDataSource (not served here): requests a stream over HTTP
// with "Icy-MetaData: 1", reports the icy-* headers, and takes the in-stream metadata blocks out of the audio.
package saschpe.exoplayer2.ext.icy;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

public class IcyHttpDataSource implements DataSource {
    /** Called on the reading thread, from open(), when the answer has at least one icy-* header. */
    public interface IcyHeadersListener { void onIcyHeaders(IcyHeaders icyHeaders); }
    /** Called on the reading thread, from read(), for each non-empty metadata block. */
    public interface IcyMetadataListener { void onIcyMetaData(IcyMetadata icyMetadata); }

    private static final int TIMEOUT_MILLIS = 8000;
    private static final Pattern FIELD = Pattern.compile("(\\w+)='(.*?)';", Pattern.DOTALL);

    private final String userAgent;
    private final IcyHeadersListener headersListener;
    private final IcyMetadataListener metadataListener;
    private volatile HttpURLConnection connection;
    private InputStream in;
    private int metadataInterval, bytesUntilMetadata; // metadataInterval 0: no metadata in the stream

    public IcyHttpDataSource(String userAgent, IcyHeadersListener headersListener, IcyMetadataListener metadataListener) {
        this.userAgent = userAgent;
        this.headersListener = headersListener;
        this.metadataListener = metadataListener;
    }

    /** A non-2xx answer is an IOException. */
    @Override
    public long open(Uri uri) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection = c;
        c.setConnectTimeout(TIMEOUT_MILLIS);
        c.setReadTimeout(TIMEOUT_MILLIS);
        c.setRequestProperty("User-Agent", userAgent);
        c.setRequestProperty("Icy-MetaData", "1");
        int code = c.getResponseCode();
        if (code < 200 || code > 299) {
            c.disconnect();
            throw new IOException("HTTP " + code + " " + c.getResponseMessage() + " from " + uri);
        }
        Map<String, String> icy = new HashMap<>();
        for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
            String name = e.getKey() == null ? "" : e.getKey().toLowerCase(Locale.ROOT);
            if (name.startsWith("icy-") && !e.getValue().isEmpty()) icy.put(name, e.getValue().get(0).trim());
        }
        IcyHeaders headers = new IcyHeaders(icy);
        metadataInterval = bytesUntilMetadata = Math.max(headers.getMetadataInterval(), 0);
        in = c.getInputStream();
        if (!icy.isEmpty() && headersListener != null) headersListener.onIcyHeaders(headers);
        return c.getContentLengthLong();
    }

    /** Returns only audio bytes; each metadata block met on the way is taken out and reported. */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (in == null) throw new IOException("not open");
        if (length == 0) return 0;
        if (metadataInterval > 0 && bytesUntilMetadata == 0) {
            int blocks = in.read();
            if (blocks < 0) return -1;
            byte[] block = new byte[blocks * 16];
            for (int done = 0, n; done < block.length; done += n) {
                if ((n = in.read(block, done, block.length - done)) < 0) return -1;
            }
            bytesUntilMetadata = metadataInterval;
            int end = block.length;
            while (end > 0 && block[end - 1] == 0) end--;
            if (end > 0 && metadataListener != null) {
                metadataListener.onIcyMetaData(new IcyMetadata(new String(block, 0, end, StandardCharsets.UTF_8)));
            }
        }
        if (metadataInterval > 0) length = Math.min(length, bytesUntilMetadata);
        int n = in.read(buffer, offset, length);
        if (n > 0 && metadataInterval > 0) bytesUntilMetadata -= n;
        return n;
    }

    /** Disconnects; safe to call more than once and from another thread (a blocked read then fails). */
    @Override
    public void close() {
        HttpURLConnection c = connection;
        connection = null;
        if (c != null) c.disconnect();
    }

    /** The icy-* headers of the answer (names in lower case). */
    public static final class IcyHeaders {
        private final Map<String, String> headers;

        IcyHeaders(Map<String, String> icyHeaders) { headers = icyHeaders; }

        /** icy-metaint, or -1 when it is missing. */
        public int getMetadataInterval() {
            try {
                return Integer.parseInt(headers.get("icy-metaint"));
            } catch (NumberFormatException e) { return -1; } // also for a missing header
        }
    }

    /** One metadata block such as "StreamTitle='Artist - Song';StreamUrl='';" (zero padding removed). */
    public static final class IcyMetadata {
        private final Map<String, String> fields = new HashMap<>();

        IcyMetadata(String text) {
            for (Matcher m = FIELD.matcher(text); m.find(); ) fields.put(m.group(1), m.group(2));
        }

        /** The StreamTitle value ("" for StreamTitle='';), or null if the block has none. */
        public String getStreamTitle() { return fields.get("StreamTitle"); }
    }
}

/*
 * A stand-in for the app's backend (station lists, countries, app data, favourites, logos and
 * ICY streams) for running and testing the app on this machine. It listens on 127.0.0.1 only and
 * answers from the data file stations.txt beside this file; likes sent to /favorites/ are kept in
 * memory while the server runs.
 *
 * Run it with: java stubs/server/backend/BackendServer.java [port] [data file]
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class BackendServer {
    /** Audio bytes between two ICY metadata blocks. */
    public static final int META_INT = 8192;
    /** Pause after each block of a stream, in milliseconds. */
    public static final int BLOCK_DELAY_MS = 200;
    /** A stream ends after this many blocks. */
    public static final int STREAM_BLOCKS = 300;

    record Station(int id, String name, String genre, AtomicInteger likes, boolean playable,
                   List<String> titles) {}

    private final Map<String, List<Station>> countries = new LinkedHashMap<>();
    private final Map<Integer, Station> stations = new HashMap<>();
    private String appData = "";
    private final ServerSocket serverSocket = new ServerSocket();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private Thread acceptThread;

    private BackendServer() throws IOException {
    }

    /** Reads the data file, then listens on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port, Path data) throws IOException {
        BackendServer server = new BackendServer();
        server.load(data);
        ServerSocket socket = server.serverSocket;
        try {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        server.acceptThread = startDaemon(server::acceptLoop, "backend-accept-" + server.port());
        return server;
    }

    private static Thread startDaemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /**
     * Closes the listening socket and every open connection, so running streams end too. The port
     * is free once the accept thread has left accept(), which is waited for.
     */
    public void stop() {
        try {
            serverSocket.close();
            for (Socket client : clients) client.close();
            acceptThread.join(5000);
        } catch (IOException | InterruptedException ignored) {
            // Nothing more to release.
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18431;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/backend/stations.txt");
        BackendServer server = start(port, data);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    private void load(Path data) throws IOException {
        List<Station> current = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            String[] f = Arrays.stream(line.split("\\|", -1)).map(String::strip).toArray(String[]::new);
            if (f[0].equals("appdata") && f.length == 2) {
                appData = f[1];
            } else if (f[0].equals("country") && f.length == 2) {
                current = countries.computeIfAbsent(f[1], k -> new ArrayList<>());
            } else if (f[0].equals("station") && f.length == 7 && current != null) {
                List<String> titles = Arrays.stream(f[6].split(";", -1)).map(String::strip).toList();
                Station s = new Station(Integer.parseInt(f[1]), f[2], f[3],
                        new AtomicInteger(Integer.parseInt(f[4])), !f[5].equals("broken"), titles);
                if (stations.put(s.id(), s) != null) throw new IOException("Duplicate id " + s.id());
                current.add(s);
            } else {
                throw new IOException(data + ": cannot read line: " + line);
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                clients.add(client);
                startDaemon(() -> serve(client), "backend-client");
            } catch (IOException e) {
                // Closed by stop(), or one accept failed; the loop condition decides.
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            client.setSoTimeout(10_000);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) return;
            boolean icyMetadata = false;
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                if (h.toLowerCase().matches("icy-metadata\\s*:\\s*1\\s*")) icyMetadata = true;
            }
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            answer(requestLine, icyMetadata, out);
            out.flush();
        } catch (IOException | InterruptedException e) {
            // The client went away or the server stopped; nothing to do.
        } finally {
            clients.remove(client);
        }
    }

    private void answer(String requestLine, boolean icyMetadata, OutputStream out)
            throws IOException, InterruptedException {
        // The target is everything between the method and " HTTP/1.x", so it may hold raw spaces.
        int start = requestLine.indexOf(' ');
        int end = requestLine.lastIndexOf(" HTTP/");
        if (start < 0 || end <= start) {
            sendText(out, 400, "bad request");
            return;
        }
        String target = requestLine.substring(start + 1, end);
        if (target.contains("?")) target = target.substring(0, target.indexOf('?'));
        String path = target;
        try {
            path = URLDecoder.decode(target.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            // A lone % is kept as it is.
        }
        Station logo = station(path, "/logo/", ".png");
        Station stream = station(path, "/stream/", "");

        if (path.startsWith("/stations/")) {
            List<Station> list = countries.get(path.substring("/stations/".length()).strip());
            sendText(out, 200, list == null ? "-1" : stationsJson(list));
        } else if (path.equals("/countries")) {
            StringJoiner json = new StringJoiner(",", "[", "]");
            for (String country : countries.keySet()) json.add("{\"e\":" + quote(country) + "}");
            sendText(out, 200, json.toString());
        } else if (path.startsWith("/appdata/") && path.length() > "/appdata/".length()) {
            sendText(out, 200, appData);
        } else if (path.startsWith("/favorites/")) {
            sendText(out, 200, addLikes(path.substring("/favorites/".length())) ? "1" : "-1");
        } else if (logo != null) {
            send(out, 200, "image/png", logoPng(logo.id()));
        } else if (stream != null) {
            if (stream.playable()) {
                stream(out, stream, icyMetadata);
            } else {
                sendText(out, 503, "stream unavailable");
            }
        } else {
            sendText(out, 404, "not found");
        }
    }

    /** The station whose id sits between prefix and suffix in path, or null. */
    private Station station(String path, String prefix, String suffix) {
        if (!path.startsWith(prefix) || !path.endsWith(suffix)) return null;
        return byId(path.substring(prefix.length(), path.length() - suffix.length()));
    }

    private Station byId(String id) {
        return id.matches("\\d{1,9}") ? stations.get(Integer.parseInt(id)) : null;
    }

    /** Adds one like to every known id in a list such as "3, 17"; true when any id was known. */
    private boolean addLikes(String ids) {
        boolean known = false;
        for (String id : ids.split(",")) {
            Station s = byId(id.strip());
            if (s != null) {
                s.likes().incrementAndGet();
                known = true;
            }
        }
        return known;
    }

    private String stationsJson(List<Station> list) {
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (Station s : list) {
            json.add("{\"id\":" + s.id() + ",\"a\":" + quote(s.name())
                    + ",\"b\":" + quote("http://127.0.0.1:" + port() + "/stream/" + s.id())
                    + ",\"d\":" + quote(s.genre()) + ",\"f\":" + s.likes().get() + "}");
        }
        return json.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A solid 48x48 square whose colour depends on the station id. */
    private static byte[] logoPng(int id) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.137f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Sends audio blocks of META_INT bytes, each followed by a metadata block when asked for. */
    private void stream(OutputStream out, Station s, boolean withMetadata)
            throws IOException, InterruptedException {
        String head = "HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: " + s.name()
                + "\r\nicy-genre: " + s.genre() + "\r\n"
                + (withMetadata ? "icy-metaint: " + META_INT + "\r\n" : "") + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        byte[] audio = new byte[META_INT];
        for (int i = 0; i < audio.length; i++) audio[i] = (byte) (i % 251);
        for (int block = 0; block < STREAM_BLOCKS; block++) {
            out.write(audio);
            if (withMetadata) {
                String title = s.titles().get(block % s.titles().size());
                byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                int length = Math.min(255, (text.length + 15) / 16);
                byte[] meta = new byte[1 + length * 16];
                meta[0] = (byte) length;
                System.arraycopy(text, 0, meta, 1, Math.min(text.length, length * 16));
                out.write(meta);
            }
            out.flush();
            Thread.sleep(BLOCK_DELAY_MS);
        }
    }

    private static void sendText(OutputStream out, int status, String text) throws IOException {
        send(out, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : status == 400 ? "Bad Request"
                : "Service Unavailable";
        String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
    }
}

/*
 * Stand-in for the app's API server (the host CatHttpApi calls, plus the report upload and the
 * media the stream URLs point at). Not part of the app: tests start it in-process and point the
 * app at it through CommonPrefs "commonsp"/"testHost" = url(); it can also run alone:
 *
 *   java -cp <classes>:<gson-2.8.5.jar> stubserver.ApiServer [port]
 *
 * It listens on 127.0.0.1 only. Replies to the API paths come from ApiHandler (which documents
 * the reply shapes); this class does the HTTP side and serves generated media bytes:
 *   media/**.mp4   a few KB starting with an mp4 "ftyp" box
 *   media/**.m3u8  a playlist of 3 segments, absolute URLs on this server: <name>/0.ts .. 2.ts
 *   media/**.ts    a few KB of MPEG-TS packets
 *   media/**.apk   a few KB (the upgrade download)
 *   img/**.png     a small generated PNG (posters, logos, splash)
 *   page/**.html   a small HTML page (privacy)
 * A log file posted to log/upload (the about screen) is kept under the temp folder, see ApiHandler.
 * Media replies honour HEAD and "Range: bytes=a-b". An unknown path gives 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public class ApiServer {

    static final Charset UTF8 = Charset.forName("UTF-8");

    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;
    private final ApiHandler api;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<String, byte[]>();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        api = new ApiHandler(url);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json; charset=utf-8",
                            "{\"code\":\"500\",\"msg\":\"stub server error\"}".getBytes(UTF8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Starts on 127.0.0.1:port; port 0 takes a free one. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/", the value for the app's testHost setting. */
    public String url() {
        return url;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every request seen, as "METHOD path?query", oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** The bodies of the report uploads received (gunzipped JSON arrays), oldest first. */
    public List<String> reports() {
        return api.reports();
    }

    /** The log files uploaded to log/upload, as kept on disk, oldest first. */
    public List<java.io.File> uploads() {
        return api.uploads();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = start(port);
        System.out.println("stand-in API server at " + s.url());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String rawQuery = uri.getRawQuery();
        String rawPath = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            // a target "//api/v1/x" parses as authority "api" and path "/v1/x"
            rawPath = uri.getRawAuthority() + rawPath;
        }
        String path = normalize(decode(rawPath, false));
        requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));

        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(rawQuery, params);
        byte[] body = readAll(exchange.getRequestBody());
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (body.length > 0 && (("gzip".equalsIgnoreCase(encoding)) || isGzip(body))) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        String bodyText = new String(body, UTF8);

        ApiHandler.Reply reply = api.handle(path, params, bodyText);
        if (reply != null) {
            send(exchange, reply.status, reply.contentType, reply.body);
            return;
        }
        byte[] media = media(path);
        if (media == null) {
            send(exchange, 404, "application/json; charset=utf-8",
                    ("{\"code\":\"404\",\"msg\":\"no such path: " + path.replace("\"", "") + "\"}").getBytes(UTF8));
            return;
        }
        sendMedia(exchange, contentType(path), media);
    }

    /** "//api/v1/x" and "/api//v1/x" both give "api/v1/x". */
    static String normalize(String path) {
        String p = path == null ? "" : path;
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            into.put(key, value);
        }
    }

    /** Percent-decoding; in form text (query, form body) '+' is a space, in a path it stays '+'. */
    private static String decode(String s, boolean form) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static boolean isGzip(byte[] body) {
        return body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void sendMedia(HttpExchange exchange, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).trim().split("-", -1);
            try {
                int start;
                int end;
                if (se[0].isEmpty()) {
                    start = Math.max(0, data.length - Integer.parseInt(se[1]));
                    end = data.length - 1;
                } else {
                    start = Integer.parseInt(se[0]);
                    end = se[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(se[1]), data.length - 1);
                }
                if (start >= data.length || start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    send(exchange, 416, contentType, new byte[0]);
                    return;
                }
                byte[] part = new byte[end - start + 1];
                System.arraycopy(data, start, part, 0, part.length);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                send(exchange, 206, contentType, part);
                return;
            } catch (NumberFormatException e) {
                // malformed range: whole body
            }
        }
        send(exchange, 200, contentType, data);
    }

    private static String contentType(String path) {
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (path.endsWith(".ts")) return "video/mp2t";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.endsWith(".png")) return "image/png";
        return "text/html; charset=utf-8";
    }

    /** Generated bytes for a media, picture or page path, or null when the path is none of these. */
    private byte[] media(String path) throws IOException {
        boolean known = (path.startsWith("media/") && (path.endsWith(".mp4") || path.endsWith(".m3u8")
                || path.endsWith(".ts") || path.endsWith(".apk")))
                || (path.startsWith("img/") && path.endsWith(".png"))
                || (path.startsWith("page/") && path.endsWith(".html"));
        if (!known) {
            return null;
        }
        byte[] cached = mediaCache.get(path);
        if (cached != null) {
            return cached;
        }
        byte[] data;
        if (path.endsWith(".mp4")) {
            data = mp4(path);
        } else if (path.endsWith(".m3u8")) {
            data = playlist(path);
        } else if (path.endsWith(".ts")) {
            data = segment(path);
        } else if (path.endsWith(".apk")) {
            data = filler(path, new byte[] {'P', 'K', 3, 4}, 4096);
        } else if (path.endsWith(".png")) {
            data = png(path);
        } else {
            String title = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            data = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>Stand-in page.</p></body></html>").getBytes(UTF8);
        }
        mediaCache.put(path, data);
        return data;
    }

    /** An "ftyp" box followed by a "free" box of filler, 8 KB in all. */
    private static byte[] mp4(String path) {
        byte[] head = new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        byte[] data = filler(path, head, 8192);
        int free = data.length - head.length;
        data[24] = (byte) (free >>> 24);
        data[25] = (byte) (free >>> 16);
        data[26] = (byte) (free >>> 8);
        data[27] = (byte) free;
        data[28] = 'f';
        data[29] = 'r';
        data[30] = 'e';
        data[31] = 'e';
        return data;
    }

    /** media/x/name.m3u8 lists media/x/name/0.ts .. 2.ts as absolute URLs on this server. */
    private byte[] playlist(String path) {
        String stem = path.substring(0, path.length() - ".m3u8".length());
        StringBuilder sb = new StringBuilder();
        sb.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < 3; i++) {
            sb.append("#EXTINF:10.0,\n").append(url).append(stem).append('/').append(i).append(".ts\n");
        }
        sb.append("#EXT-X-ENDLIST\n");
        return sb.toString().getBytes(UTF8);
    }

    /** 20 TS packets of 188 bytes, each opening with the 0x47 sync byte. */
    private static byte[] segment(String path) {
        byte[] data = new byte[188 * 20];
        int seed = path.hashCode();
        for (int p = 0; p < 20; p++) {
            int o = p * 188;
            data[o] = 0x47;
            data[o + 1] = 0x01;
            data[o + 2] = 0x00;
            data[o + 3] = (byte) (0x10 | (p & 0x0f));
            for (int i = 4; i < 188; i++) {
                seed = seed * 1103515245 + 12345;
                data[o + i] = (byte) (seed >>> 16);
            }
        }
        return data;
    }

    private static byte[] filler(String path, byte[] head, int size) {
        byte[] data = new byte[size];
        System.arraycopy(head, 0, data, 0, head.length);
        int seed = path.hashCode();
        for (int i = head.length; i < size; i++) {
            seed = seed * 1103515245 + 12345;
            data[i] = (byte) (seed >>> 16);
        }
        return data;
    }

    /** A 120x160 picture in one dark colour taken from the path (each component 0x20-0x7f), so white text reads on it. */
    private static byte[] png(String path) throws IOException {
        int w = 120;
        int h = 160;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x202020 | (path.hashCode() & 0x5f5f5f)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

/*
 * Serves the app's API and files from memory over HTTP. handle answers 503 while down. It sends
 * paths under /api/ through parse, which reads the query and then either a multipart body or a
 * form body. route then matches method and segments with Req.is and calls Store. Any other path
 * goes to serveFile. Route results go out in a code/msg/data envelope: an ApiException keeps its
 * own code and message, and any other RuntimeException becomes Store.NOTHING. Uploads are kept in
 * a map locked on itself, so a file posted to api/file can be fetched back from the URL it
 * returns.
 */
package com.dorvadex.news.server;

import com.dorvadex.news.server.Store.ApiException;
import com.dorvadex.news.server.Store.Member;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A small working replacement of the app's API server, written from ApiService and its callers:
 * JDK HttpServer on 127.0.0.1, Gson, all state in memory ({@link Store}), seed from stubs/server/seed.json.
 * <ul>
 * <li>{@code <base>api/<path>}: the app's API; HTTP 200 with {@code {"code","msg","data"}}, success 10000.</li>
 * <li>{@code POST <base>api/order/alipay/notify}: the billing stand-in's payment notice, answers plain
 * {@code success}/{@code fail}.</li>
 * <li>{@code GET <base><path>}: uploaded files; other images as generated solid-colour PNGs, .mp4/.apk as
 * some bytes.</li>
 * </ul>
 * Start for a person: {@code java -cp <classes>:<gson jar> com.dorvadex.news.server.ApiServer 18765}
 */
public class ApiServer {
    private static final String SEED = "stubs/server/seed.json";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Store store;
    private int uploadSeq;
    private volatile boolean down;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (Reader seed = openSeed()) {
            store = new Store(baseUrl, seed);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving a fresh state made from the seed. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API server could not start: " + e, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:port/"; the app's API is under baseUrl() + "api/". */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The state, for tests to arrange and read. */
    public Store store() {
        return store;
    }

    /** While down, every request is answered HTTP 503 with no body, as a failing server or gateway does. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API server at " + s.baseUrl() + "api/  (Ctrl-C to stop)");
    }

    /** seed.json from the working directory or a parent, beside the compiled classes' project, or the class path. */
    private static Reader openSeed() throws IOException {
        List<File> candidates = new ArrayList<>();
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            candidates.add(new File(dir, SEED));
        }
        try {
            File classes = new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File dir = classes; dir != null; dir = dir.getParentFile()) {
                candidates.add(new File(dir, SEED));
            }
        } catch (Exception ignored) {
            // no code source location: the class path below is the last try
        }
        for (File f : candidates) {
            if (f.isFile()) {
                return Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
            }
        }
        InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IOException(SEED + " not found from " + new File("").getAbsolutePath());
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    // =====================================================================
    // HTTP plumbing
    // =====================================================================

    /** One request: method, path under api/ split into segments, query + form parameters, upload, token. */
    private static class Req {
        String method;
        String[] seg;
        final Map<String, String> params = new HashMap<>();
        final List<String> args = new ArrayList<>();
        String token;
        String fileName;
        byte[] file;

        /** Matches method and path; "*" matches one segment, kept in args. */
        boolean is(String m, String pattern) {
            String[] p = pattern.isEmpty() ? new String[0] : pattern.split("/");
            if (!method.equals(m) || p.length != seg.length) {
                return false;
            }
            args.clear();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) {
                    args.add(seg[i]);
                } else if (!p[i].equals(seg[i])) {
                    return false;
                }
            }
            return true;
        }

        long arg(int i) {
            return toLong("id", args.get(i));
        }

        String str(String name) {
            return params.get(name);
        }

        long lng(String name) {
            return toLong(name, params.get(name));
        }

        long lng(String name, long dflt) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? dflt : toLong(name, v);
        }

        int integer(String name, int dflt) {
            return (int) lng(name, dflt);
        }

        boolean bool(String name) {
            return "true".equalsIgnoreCase(params.get(name));
        }

        int pageNo() {
            int n = integer("pageNo", 1);
            if (n < 1) {
                throw new ApiException(Store.BAD_PARAM, "页码错误");
            }
            return n;
        }

        int pageSize() {
            int n = integer("pageSize", 10);
            if (n < 1) {
                throw new ApiException(Store.BAD_PARAM, "每页条数错误");
            }
            return n;
        }

        private static long toLong(String name, String v) {
            try {
                return Long.parseLong(v == null ? "" : v.trim());
            } catch (NumberFormatException e) {
                throw new ApiException(Store.BAD_PARAM, "参数错误: " + name);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                send(ex, 503, "text/plain", new byte[0]);
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Req r = parse(ex, path.substring("/api/".length()));
                if (r.is("POST", "order/alipay/notify")) {
                    boolean ok = store.notifyPaid(r.str("out_trade_no"), r.str("trade_status"), r.str("sign"));
                    send(ex, 200, "text/plain; charset=utf-8", (ok ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, Object> envelope;
                try {
                    envelope = Store.obj("code", 10000, "msg", "success", "data", route(r));
                } catch (ApiException e) {
                    envelope = Store.obj("code", e.code, "msg", e.getMessage(), "data", null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    envelope = Store.obj("code", Store.NOTHING, "msg", "服务器出错了", "data", null);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path.substring(1));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private Req parse(HttpExchange ex, String apiPath) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        String p = apiPath.endsWith("/") ? apiPath.substring(0, apiPath.length() - 1) : apiPath;
        r.seg = p.isEmpty() ? new String[0] : p.split("/");
        r.token = ex.getRequestHeaders().getFirst("Token");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        List<String> types = ex.getRequestHeaders().getOrDefault("Content-Type", new ArrayList<>());
        String multipart = types.stream().filter(t -> t.toLowerCase().startsWith("multipart/form-data")).findFirst().orElse(null);
        if (multipart != null) {
            parseMultipart(multipart, body, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Takes the part named "file" (the upload) and any plain fields. */
    private static void parseMultipart(String contentType, byte[] body, Req r) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;  // closing delimiter
            }
            start += 2;  // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if ("file".equals(name)) {
                    r.file = content;
                    r.fileName = fileName;
                } else if (name != null) {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String piece : headers.split("[;\r\n]")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // =====================================================================
    // API routes (ApiService)
    // =====================================================================

    /** Member of the Token header, which must belong to memberId (10007 otherwise). */
    private Member auth(Req r, long memberId) {
        return store.auth(r.token, memberId);
    }

    /** The member whose own view a read call asks for (memberId given), or null without one. */
    private Member viewer(Req r) {
        long memberId = r.lng("memberId", 0);
        return memberId > 0 ? auth(r, memberId) : null;
    }

    private Object route(Req r) {
        // home, version
        if (r.is("GET", "homepage/splash")) return store.splash();
        if (r.is("GET", "homepage/ads")) return store.ads();
        if (r.is("GET", "homepage/elites")) return store.elites();
        if (r.is("GET", "homepage/channels")) return store.channels();
        if (r.is("GET", "version")) return store.version();

        // members
        if (r.is("POST", "member/validcode")) return store.makeValidCode(r.str("serviceType"), r.str("account"));
        if (r.is("POST", "member")) return store.register(r.str("account"), r.str("userPwd"), r.str("vcode"));
        if (r.is("POST", "member/login")) return store.login(r.str("account"), r.str("userPwd"), r.bool("useVCode"));
        if (r.is("POST", "member/login/weixin")) return store.socialLogin("weixin", r.str("accessToken"), r.str("openid"));
        if (r.is("POST", "member/login/sina")) return store.socialLogin("sina", r.str("accessToken"), r.str("openid"));
        if (r.is("GET", "member/article/status/*")) {
            return store.articleStatus(auth(r, r.arg(0)).id, r.lng("articleId"));
        }
        if (r.is("GET", "member/*")) return store.profile(auth(r, r.arg(0)).id);
        if (r.is("PUT", "member/*")) {
            return store.updateMember(auth(r, r.arg(0)).id, r.str("nickName"), r.str("avatar"), r.str("userPwd"));
        }
        if (r.is("POST", "file")) {
            store.auth(r.token);
            return upload(r);
        }

        // articles
        if (r.is("GET", "channel/articles/*")) {
            return store.channelArticles(r.arg(0), r.bool("onSale"), viewer(r), r.pageNo(), r.pageSize());
        }
        if (r.is("GET", "article/list")) return store.searchArticles(r.str("title"), r.pageNo(), r.pageSize());
        if (r.is("GET", "article/hotsearch/list")) return store.hotWords(r.str("content"), r.pageNo(), r.pageSize());
        if (r.is("GET", "article/related/*")) return store.related(r.arg(0));
        if (r.is("GET", "article/comment/list/*")) return store.articleComments(r.arg(0), r.pageNo(), r.pageSize());
        if (r.is("GET", "article/*")) return store.articleInfo(r.arg(0), viewer(r), r.bool("ignoreContent"));

        // favourites, likes
        if (r.is("POST", "favorite/*")) return store.addFavorite(auth(r, r.lng("memberId")).id, r.arg(0));
        if (r.is("DELETE", "favorite/*")) {
            store.deleteFavorite(store.auth(r.token).id, r.arg(0));
            return null;
        }
        if (r.is("GET", "favorite/list/*")) return store.favoriteList(auth(r, r.arg(0)).id, r.pageNo(), r.pageSize());
        if (r.is("POST", "liked/*")) return store.addLike(auth(r, r.lng("memberId")).id, r.arg(0));
        if (r.is("DELETE", "liked/*")) {
            store.deleteLike(store.auth(r.token).id, r.arg(0));
            return null;
        }
        if (r.is("GET", "liked")) return store.likeList(auth(r, r.lng("memberId")).id, r.pageNo(), r.pageSize());

        // comments
        if (r.is("POST", "comment/*")) {
            long replyToId = r.lng("replyToId", 0);
            store.addComment(auth(r, r.lng("memberId")).id, r.arg(0), r.str("content"), replyToId > 0 ? replyToId : null);
            return null;
        }
        if (r.is("DELETE", "comment/*")) {
            store.deleteComment(store.auth(r.token).id, r.arg(0));
            return null;
        }
        if (r.is("GET", "comment/list/*")) return store.memberComments(auth(r, r.arg(0)).id, r.pageNo(), r.pageSize());

        // orders, read codes
        if (r.is("POST", "order/pay")) {
            return store.pay(auth(r, r.lng("memberId")).id, r.lng("articleId"), r.integer("licenceCount", 0), r.integer("payType", 0));
        }
        if (r.is("GET", "order/list")) return store.orderList(auth(r, r.lng("memberId")).id, r.pageNo(), r.pageSize());
        if (r.is("GET", "licence/list")) {
            boolean paged = r.str("pageNo") != null || r.str("pageSize") != null;
            return store.licenceList(auth(r, r.lng("memberId")).id, r.integer("consumptionStatus", 0),
                    r.lng("articleId", 0), r.lng("orderId", 0), paged ? r.pageNo() : 1, paged ? r.pageSize() : 0);
        }
        if (r.is("PUT", "licence/consumption")) {
            store.consumeLicence(auth(r, r.lng("consumerId")).id, r.lng("articleId"), r.str("code"));
            return null;
        }
        throw new ApiException(Store.NOTHING, "接口不存在: " + r.method + " api/" + String.join("/", r.seg));
    }

    private String upload(Req r) {
        if (r.file == null) {
            throw new ApiException(Store.BAD_PARAM, "未收到文件");
        }
        String name = r.fileName == null || r.fileName.isEmpty() ? "file" : r.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path;
        synchronized (uploads) {
            path = "upload/" + (++uploadSeq) + "_" + name;
            uploads.put(path, r.file);
        }
        return baseUrl + path;
    }

    // =====================================================================
    // files: uploads, generated images, video/APK bytes
    // =====================================================================

    private void serveFile(HttpExchange ex, String name) throws IOException {
        readAll(ex.getRequestBody());
        String lower = name.toLowerCase();
        byte[] bytes;
        synchronized (uploads) {
            bytes = uploads.get(name);
        }
        String type;
        if (bytes != null) {
            type = lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        } else if (lower.matches(".*\\.(png|jpe?g|gif|webp)")) {
            bytes = solidPng(name);
            type = "image/png";
        } else if (lower.endsWith(".mp4")) {
            bytes = someBytes("video " + name, 64 * 1024);
            type = "video/mp4";
        } else if (lower.endsWith(".apk")) {
            bytes = someBytes("apk " + name, 32 * 1024);
            type = "application/vnd.android.package-archive";
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, bytes);
    }

    private static byte[] someBytes(String seed, int size) {
        byte[] src = seed.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            out[i] = src[i % src.length];
        }
        return out;
    }

    /** A 160x120 PNG of one colour derived from the name. */
    static byte[] solidPng(String name) throws IOException {
        int h = name.hashCode() * 0x9E3779B1;
        int red = 48 + ((h >>> 16) & 0xff) * 160 / 255;
        int green = 48 + ((h >>> 8) & 0xff) * 160 / 255;
        int blue = 48 + (h & 0xff) * 160 / 255;
        int width = 160;
        int height = 120;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) red;
                row[2 + x * 3] = (byte) green;
                row[3 + x * 3] = (byte) blue;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});  // 8-bit RGB
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}

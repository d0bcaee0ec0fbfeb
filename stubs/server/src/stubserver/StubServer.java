package stubserver;

// Stand-in for the app's own backend server (and the few outside hosts the app calls: weather,
// WeChat sign-in). The app reaches it only through name resolution: the JVM runs with
// -Djdk.net.hosts.file=stubs/server/hosts, which maps every host name the code uses to 127.0.0.1,
// and trusts stubs/server/server.jks for https. It routes on the path and the Action= parameter,
// ignores the host and the appended device/statistics query, and keeps its state in memory.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Password of stubs/server/server.jks (key store and key). */
    public static final String KEYSTORE_PASSWORD = "stubserver";
    /** The loopback address it listens on; the hosts file maps the app's host names to it. */
    public static final String HOST = System.getProperty("stubserver.host", "127.0.0.1");
    public static final int HTTP_PORT = Integer.getInteger("stubserver.httpPort", 80);
    public static final int HTTPS_PORT = Integer.getInteger("stubserver.httpsPort", 443);

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer sHttp;
    private static HttpsServer sHttps;
    private static ExecutorService sExecutor;
    private static volatile Store sStore;
    private static boolean sRemote;
    /** Every request served since the last reset, as an access log writes it: "https POST host/path?query". */
    public static final List<String> ACCESS_LOG = new CopyOnWriteArrayList<>();

    private StubServer() {
    }

    /** Starts both listeners once; returns when they accept connections. */
    public static synchronized void start() throws IOException {
        if (sHttp != null || sRemote) {
            return;
        }
        if (sStore == null) {
            sStore = new Store(Store.loadSeed(new File(baseDir(), "seed.json")));
        }
        InetAddress local = InetAddress.getByName(HOST);
        sExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 64);
        } catch (java.net.BindException e) {
            sExecutor.shutdownNow();
            if (answering()) {
                sRemote = true; // already served in this JVM (another class loader) or by main: use that one
                return;
            }
            throw e;
        }
        http.createContext("/", StubServer::handle);
        http.setExecutor(sExecutor);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, HTTPS_PORT), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", StubServer::handle);
        https.setExecutor(sExecutor);
        // Started from a daemon thread, so the dispatcher threads are daemons too: the JVM can end.
        HttpServer plain = http;
        Thread starter = new Thread(() -> {
            plain.start();
            https.start();
        }, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sHttp = http;
        sHttps = https;
    }

    public static synchronized void stop() {
        if (sHttp != null) {
            sHttp.stop(0);
            sHttps.stop(0);
            sExecutor.shutdownNow();
            sHttp = null;
            sHttps = null;
        }
    }

    /** Forgets every user, post, message, order and upload; the seed content stays. */
    public static synchronized void reset() {
        if (sRemote) {
            stubGet("reset");
            return;
        }
        sStore = new Store(Store.loadSeed(new File(baseDir(), "seed.json")));
        ACCESS_LOG.clear();
    }

    /**
     * A new version is out: the version check offers it as the newest, one that every older version is asked to
     * take, with its own package file beside the seed's. Until the next reset.
     */
    public static synchronized void offerVersion(String version) {
        if (sRemote) {
            stubGet("version?v=" + version);
            return;
        }
        synchronized (sStore) {
            JsonObject v = sStore.seed.getAsJsonObject("version");
            String url = v.get("update_url").getAsString();
            v.addProperty("latest_version", version);
            v.addProperty("force_version", version);
            v.addProperty("update_url", url.substring(0, url.lastIndexOf('/') + 1) + "update_" + version + ".apk");
        }
    }

    private static boolean answering() {
        return "ok".equals(stubGet("ping"));
    }

    /** GET http://127.0.0.1/_stub/<what>: the text answer, or null. */
    static String stubGet(String what) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + HOST + ":" + HTTP_PORT
                    + "/_stub/" + what).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }

    /** The state, for tests that want to look behind the answers. */
    public static Store store() {
        return sStore;
    }

    /**
     * The last SMS sent to a mobile number (the register code, or the new password after "forgot
     * password"), or null. Also answered over http at /_stub/sms?mobile=.. for another class loader.
     */
    public static String smsCode(String mobile) {
        Store s = sStore;
        if (s != null && sHttp != null) {
            synchronized (s) {
                return s.smsCodes.get(mobile);
            }
        }
        String code = stubGet("sms?mobile=" + mobile);
        return code == null || code.isEmpty() ? null : code;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server listening on " + HOST + ":" + HTTP_PORT + " (http) and :" + HTTPS_PORT
                + " (https), data in " + baseDir());
        Thread.currentThread().join();
    }

    /** stubs/server: -Dstubserver.dir, else found from the working directory. */
    static File baseDir() {
        String dir = System.getProperty("stubserver.dir");
        if (dir != null) {
            return new File(dir);
        }
        File cwd = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File f = cwd; f != null; f = f.getParentFile()) {
            File candidate = new File(f, "stubs/server");
            if (new File(candidate, "seed.json").isFile()) {
                return candidate;
            }
            if (new File(f, "seed.json").isFile() && new File(f, "server.jks").isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + cwd);
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(new File(baseDir(), "server.jks"))) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load server.jks", e);
        }
    }

    // ------------------------------------------------------------------ request and answer

    /** One request: path, host and every parameter (query first, then form body; first value wins). */
    public static final class Req {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Store store;

        Req(String method, String path, String host, Store store) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.store = store;
        }

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public int intParam(String key, int def) {
            try {
                return Integer.parseInt(param(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Last path segment, e.g. "do_bbs.php". */
        public String file() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** A non-JSON answer. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Raw text(int status, String type, String body) {
            return new Raw(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Store store = sStore;
            String host = ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    host == null ? "localhost" : host.replaceFirst(":\\d+$", ""), store);
            ACCESS_LOG.add((ex instanceof HttpsExchange ? "https " : "http ") + req.method + " " + req.host + ex.getRequestURI());
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.parse(body, ctype, req);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Object answer;
            synchronized (store) {
                answer = Routes.dispatch(req);
            }
            send(ex, answer);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("status", "failed");
            err.addProperty("error_msg", "stand-in server error: " + e);
            send(ex, new Raw(500, "application/json; charset=utf-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Object answer) throws IOException {
        Raw raw;
        if (answer instanceof Raw) {
            raw = (Raw) answer;
        } else if (answer == null) {
            raw = Raw.text(404, "application/json; charset=utf-8", "{\"status\":\"failed\",\"error_msg\":\"not found\"}");
        } else {
            raw = Raw.text(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer));
        }
        // Never a Content-Encoding header: the client takes its value for a charset.
        ex.getResponseHeaders().set("Content-Type", raw.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(raw.status, head ? -1 : (raw.body.length == 0 ? -1 : raw.body.length));
        if (!head && raw.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Lenient: values the app leaves unencoded (user names, page URLs) are kept as they come. */
    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

}

// Backend replacement (stand-in for the app's unavailable server): the HTTP/HTTPS host on 127.0.0.1 that serves Api from the seed file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's unavailable backend: one small HTTP(S) server on 127.0.0.1 answering the
 * paths of net/ApiService.kt and the other URLs the code calls on its .example hosts (see Api).
 * stubs/hosts, given to the JVM with -Djdk.net.hosts.file, points those host names at 127.0.0.1.
 *
 * Start in-process with StubServer.start(seedPathOrNull) (ports 80 and 443; null = the default seed
 * stubs/server/seed.json), or start(seed, tlsDir, httpPort, httpsPort); stop() ends it. Run alone:
 * java -cp gson.jar:classes stubserver.StubServer [seed.json [tlsDir]] (as root for ports 80/443;
 * -Dstubserver.http / -Dstubserver.https pick other ports).
 *
 * TLS: at start, if tlsDir lacks them, the server makes with the JDK's keytool a self-signed key
 * (stubserver-key.p12, SAN = every host in HOSTS) and a trust store stubserver-trust.p12 (PKCS12,
 * password "stubserver") holding that certificate plus the JDK's cacerts. The JVM that calls the
 * https URLs must trust it before its first TLS use: -Djavax.net.ssl.trustStore=<tlsDir>/
 * stubserver-trust.p12 -Djavax.net.ssl.trustStorePassword=stubserver -Djavax.net.ssl.trustStoreType=PKCS12,
 * or call trustInThisJvm() on the handle. The default tlsDir is <java.io.tmpdir>/stubserver-tls.
 */
public final class StubServer {
    public static final String[] HOSTS = {"api.example", "www.app.example", "app-server.example", "service.example",
            "portal.example", "report.example", "apply.example", "www.health-portal.example", "film-site.example", "cinema.example"};
    public static final String KEY_STORE = "stubserver-key.p12", TRUST_STORE = "stubserver-trust.p12", PASSWORD = "stubserver";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Api api;
    private final File seedDir, tlsDir;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });

    public static StubServer start(String seedPath) throws Exception {
        return start(seedPath, new File(System.getProperty("java.io.tmpdir"), "stubserver-tls"), 80, 443);
    }

    public static StubServer start(String seedPath, File tlsDir, int httpPort, int httpsPort) throws Exception {
        return new StubServer(new File(seedPath == null ? "stubs/server/seed.json" : seedPath), tlsDir, httpPort, httpsPort);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? args[0] : null,
                new File(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir") + "/stubserver-tls"),
                Integer.getInteger("stubserver.http", 80), Integer.getInteger("stubserver.https", 443));
        log("trust store for clients: " + s.trustStore());
    }

    private StubServer(File seed, File tlsDir, int httpPort, int httpsPort) throws Exception {
        try (InputStream in = new FileInputStream(seed)) {
            api = new Api(JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject());
        }
        seedDir = seed.getAbsoluteFile().getParentFile();
        this.tlsDir = tlsDir;
        KeyStore key = ensureKeys(tlsDir);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(key, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
        log("listening on 127.0.0.1:" + httpPort + " and :" + httpsPort + " (TLS), seed " + seed);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    public File trustStore() { return new File(tlsDir, TRUST_STORE); }

    /** Makes this JVM trust the server's certificate; call before the JVM's first TLS use. */
    public void trustInThisJvm() {
        System.setProperty("javax.net.ssl.trustStore", trustStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** The last SMS code sent to tel and not used yet (the same code the log shows), or null. */
    public String smsCode(String tel) {
        synchronized (api) { return api.sms.get(tel); }
    }

    static void log(String msg) { System.out.println("[stubserver] " + msg); }

    /** The server key (made with keytool if missing) and, beside it, the clients' trust store. */
    static KeyStore ensureKeys(File dir) throws Exception {
        File key = new File(dir, KEY_STORE), trust = new File(dir, TRUST_STORE);
        if (!key.exists() || !trust.exists()) {
            dir.mkdirs();
            key.delete();
            List<String> san = new ArrayList<>();
            for (String h : HOSTS) san.add("dns:" + h);
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.example",
                    "-ext", "SAN=" + String.join(",", san) + ",ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", key.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            try (InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
                KeyStore ca = KeyStore.getInstance(KeyStore.getDefaultType());
                ca.load(in, "changeit".toCharArray());
                for (String alias : Collections.list(ca.aliases()))
                    if (ca.isCertificateEntry(alias)) ts.setCertificateEntry(alias, ca.getCertificate(alias));
            } catch (Exception e) {
                log("JDK cacerts not copied into the trust store: " + e);
            }
            ts.setCertificateEntry("stubserver", load(key).getCertificate("stubserver"));
            try (FileOutputStream o = new FileOutputStream(trust)) { ts.store(o, PASSWORD.toCharArray()); }
            log("made " + key + " and " + trust);
        }
        return load(key);
    }

    private static KeyStore load(File f) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) { ks.load(in, PASSWORD.toCharArray()); }
        return ks;
    }

    // ---- requests

    /** One request: host, path (no leading "/"), the query, urlencoded or multipart fields, and file parts. */
    static final class Req {
        final String method, host, path;
        boolean secure;
        final Map<String, List<String>> p = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        Req(String method, String host, String path) {
            this.method = method;
            this.host = host;
            this.path = path;
        }

        /** The first non-empty value sent under k (the interceptor may repeat userId/token), or "". */
        String get(String k) {
            for (String v : p.getOrDefault(k, List.of())) if (!v.isEmpty() && !v.equals("null")) return v;
            return "";
        }

        boolean has(String k) { return p.containsKey(k); }

        void add(String k, String v) { p.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

        /** The message in the app's language parameter (1 simplified, 2 English, 3 traditional Chinese). */
        String tr(String zh, String en) { return get("language").equals("2") ? en : zh; }

        String base() { return (secure ? "https://" : "http://") + host + "/"; }

        String pageUrl(String id) { return base() + "about/detailhelpPagePhone.do?id=" + id; }
    }

    record Upload(String name, String type, byte[] bytes) {}

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A success reply whose msg the app shows (toasts after state changes, deletes, tasks). */
    record Reply(String msg, Object data) {}

    static Req parse(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req(ex.getRequestMethod(), host == null ? "api.example" : host, ex.getRequestURI().getPath().replaceFirst("^/+", ""));
        r.secure = ex instanceof HttpsExchange;
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                String name = h < 0 ? null : attr(part.substring(0, h), "name");
                if (name == null) continue;
                String content = part.substring(h + 4), file = attr(part.substring(0, h), "filename");
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(part.substring(0, h));
                if (file != null) r.files.put(name, new Upload(file, ct.find() ? ct.group(1) : "application/octet-stream", content.getBytes(ISO_8859_1)));
                else r.add(name, new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), r);
        return r;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            r.add(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    // ---- replies

    private void handle(HttpExchange ex) {
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Req r = parse(ex);
            int status = 200;
            String type = "application/json; charset=utf-8", note;
            byte[] out;
            synchronized (api) {
                Object[] asset = asset(r);
                if (asset != null) {
                    type = (String) asset[0];
                    out = (byte[]) asset[1];
                    status = out == null ? 404 : 200;
                    note = type;
                } else {
                    Map<String, Object> env = new LinkedHashMap<>();
                    try {
                        Object data = api.call(r);
                        env.put("code", 200);
                        env.put("msg", data instanceof Reply ? ((Reply) data).msg() : r.tr("请求成功", "Success"));
                        env.put("data", data instanceof Reply ? ((Reply) data).data() : data);
                    } catch (Fail f) {
                        env.put("code", f.code);
                        env.put("msg", f.getMessage());
                        env.put("data", null);
                        if (f.code == 404) status = 404;
                    }
                    out = GSON.toJson(env).getBytes(UTF_8);
                    note = "code " + env.get("code") + " " + env.get("msg");
                }
            }
            if (out == null) out = ("Not found: " + r.path).getBytes(UTF_8);
            log(line + " (" + r.host + ") -> " + status + " " + note);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            log(line + " failed: " + e);
            try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    /** {content type, bytes (null = 404)} for the non-API URLs: pages, uploads, images, audio, APKs; else null. */
    private Object[] asset(Req r) throws IOException {
        String path = r.path, name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("upload/")) {
            Upload u = api.uploads.get(path);
            return new Object[]{u == null ? "text/plain" : u.type(), u == null ? null : u.bytes()};
        }
        if (path.startsWith("img/")) {       // seed pictures: a generated PNG, size from "_WxH" in the name
            Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.").matcher(name);
            return new Object[]{"image/png", m.find() ? png(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), name.hashCode())
                    : png(600, 400, name.hashCode())};
        }
        if (path.startsWith("media/")) return new Object[]{"audio/wav", wav(name.hashCode())};
        for (JsonObject v : api.tab("versions")) {    // the upgrade screen's APK download
            String url = Api.s(v, "downloadUrl");
            File apk = new File(seedDir, Api.s(v, "apk"));
            if (!path.isEmpty() && (url.equals(path) || url.endsWith("/" + path)))
                return new Object[]{"application/vnd.android.package-archive", apk.isFile() ? Files.readAllBytes(apk.toPath()) : null};
        }
        String html = api.page(r);
        if (html != null || path.equals("about/detailhelpPagePhone.do") || path.startsWith("interface.php/"))
            return new Object[]{"text/html; charset=utf-8", html == null ? null : html.getBytes(UTF_8)};
        return path.endsWith(".do") || path.startsWith("user/") ? null : new Object[]{"text/plain; charset=utf-8", null};
    }

    /** A w x h PNG in a colour taken from seed, shaded top to bottom. */
    static byte[] png(int w, int h, int seed) throws IOException {
        w = Math.max(1, Math.min(w, 2000));
        h = Math.max(1, Math.min(h, 2000));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int y = 0; y < h; y++) {
                double shade = 0.6 + 0.4 * y / h;
                for (int x = 0; x < w; x++)
                    for (int c = 0; c < 3; c++) row[1 + 3 * x + c] = (byte) (((seed >> (8 * c)) & 0xff | 0x40) * shade);
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).write(new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(ISO_8859_1));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** Two seconds of a tone (8 kHz, 8 bit, mono WAV) for the newspaper's read-aloud clips. */
    static byte[] wav(int seed) {
        int n = 16000, hz = 300 + Math.floorMod(seed, 400);
        byte[] w = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(w).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(ISO_8859_1)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        return w;
    }
}

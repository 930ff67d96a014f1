package com.cydara.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend servers (content API, user API, recommendations, BOSS, geo, search,
 * heartbeat, speed test, membership): HTTPS on port 443 and HTTP on port 80 of this machine
 * (-Dstandin.address, 127.0.0.1 by default). The app's hard-coded hosts reach it through the JVM hosts file
 * (-Djdk.net.hosts.file=stubs/standin/hosts); the HTTPS side serves the key that standin-cert.sh makes,
 * which the client JVM trusts (-Djavax.net.ssl.trustStore). Binding 443/80 needs root.
 *
 * Each {@link Backend} answers the hosts and paths it knows from the catalogue data file
 * (-Dstandin.catalogue, stubs/standin/catalogue.json by default); the first answer wins, else 404.
 * Started once per JVM: Robolectric loads this class once per sandbox, so the "already up" flag lives in the
 * System properties, which all sandboxes share.
 */
public final class StandIn {
    private static final String UP = "standin.up";
    /** The running servers, kept JVM-wide as the UP flag is: each Robolectric sandbox loads its own copy of this class. */
    private static Object[] servers() {
        return (Object[]) System.getProperties().computeIfAbsent(UP + ".servers", k -> new Object[2]);
    }

    /** One backend server: answers a request, or null when it is not one of its paths. */
    public interface Backend {
        Reply answer(Request r) throws IOException;
    }

    public static final class Request {
        public final String method, host, path, body;
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        public final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                String[] p = kv.split("=", 2);
                query.computeIfAbsent(decode(p[0]), k -> new ArrayList<>()).add(p.length > 1 ? decode(p[1]) : "");
            }
        }

        public String param(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The session token the app sends, as "Authorization: Bearer x" or "Tvb-Auth-Session-Token: x". */
        public String token() {
            String a = header("Authorization");
            if (a != null && a.startsWith("Bearer ")) return a.substring(7).trim();
            return header("Tvb-Auth-Session-Token");
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    public static final class Reply {
        public final int code;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int code, String json) {
            return new Reply(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static List<Backend> backends;

    public static synchronized void ensureStarted() throws Exception {
        androidRetrofit();
        if (Boolean.getBoolean(UP)) return;
        Catalogue data = Catalogue.load(System.getProperty("standin.catalogue", "stubs/standin/catalogue.json"));
        backends = List.of(new MembershipStandIn(data), new ContentStandIn(data), new MediaStandIn(), new LibsStandIn());
        InetAddress lo = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        https.createContext("/", StandIn::handle);
        https.setExecutor(pool);
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        http.createContext("/", StandIn::handle);
        http.setExecutor(pool);
        https.start();
        http.start();
        servers()[0] = https;
        servers()[1] = http;
        System.setProperty(UP, "true");
    }

    /**
     * Retrofit answers on the main thread, as on the device, and not on OkHttp's threads: its platform is chosen once,
     * by the VM's name, when the class first loads (in each Robolectric sandbox, before any call).
     */
    private static void androidRetrofit() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, StandIn.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Only for a launcher: HttpServer's dispatcher threads are not daemons. */
    public static synchronized void stop() {
        for (Object s : servers()) if (s != null) ((HttpServer) s).stop(0);
        System.clearProperty(UP);
    }

    /** The servers on their own: {@code mvn test-compile exec:exec@standin}; they run until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("standin.catalogue", args[0]);
        ensureStarted();
        System.out.println("[standin] serving on " + System.getProperty("standin.address", "127.0.0.1") + ":443 and :80");
    }

    private static SSLContext serverSslContext() throws Exception {
        String file = System.getProperty("standin.keystore", System.getProperty("javax.net.ssl.trustStore"));
        char[] pass = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        // Pin the JDK provider: under Robolectric Conscrypt is security provider #1.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        warmJdkTls(ctx);
        return ctx;
    }

    /**
     * JDK TLS builds its named-group tables on first use, asking the first security provider for every curve;
     * Conscrypt (Robolectric puts it first) refuses the binary curves and SunJSSE is then dead for the JVM.
     * So build those tables once with Conscrypt out of the way.
     */
    private static void warmJdkTls(SSLContext ctx) {
        Provider[] before = Security.getProviders();
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            ctx.createSSLEngine().getSession();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, indexOf(before, conscrypt) + 1);
        }
    }

    private static int indexOf(Provider[] ps, Provider p) {
        for (int i = 0; i < ps.length; i++) if (ps[i] == p) return i;
        return 0;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply = null;
        try {
            Request r = new Request(ex);
            for (Backend b : backends) if ((reply = b.answer(r)) != null) break;
            if (reply == null) reply = Reply.json(404, "{\"error\":\"no such path\"}");
        } catch (RuntimeException e) {
            reply = Reply.json(500, "{\"error\":\"" + e + "\"}");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(ex.getResponseHeaders()::add);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private StandIn() {}
}

/*
 * Stand-in for the backends the SDKs call (not the real servers): one HTTPS server on 127.0.0.1:443 (standin.address) that the code's
 * own literal host names reach through stubs/hosts. It dispatches each request by its Host header to the handler of
 * that backend. Started once per JVM by the tests and by the start.
 */
package com.cynoren.jyjs.k57.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    private static final String RUNNING = "standin.server";
    private static final Map<String, HttpHandler> BACKENDS = new ConcurrentHashMap<>();
    private static HttpsServer server;

    private StandIn() {
    }

    /** Starts the server once; each backend's handler is registered here under its host name. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        // a second Robolectric sandbox loads this class again: the server of the first one gives way
        Object old = System.getProperties().get(RUNNING);
        if (old instanceof com.sun.net.httpserver.HttpServer) {
            ((com.sun.net.httpserver.HttpServer) old).stop(0);
        }
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        // each backend's handler, by host name
        register(MergeServer.HOST, MergeServer::handle);
        SdkServer.register();
        C57Server.register();
        XtServer.register();

        s.createContext("/", StandIn::dispatch);
        s.start();
        server = s;
        System.getProperties().put(RUNNING, s);
    }

    /** What the merge stand-in asks of a channel's stand-in: its settings and whether it issued a login. */
    public interface Channel {
        /** The channel's part of us.info.channel's extension (e.g. appid, cpLoginKey). */
        Map<String, String> extension();

        /** Whether this channel's stand-in issued this uid/token pair. */
        boolean issued(String uid, String token);
    }

    private static final Map<Integer, Channel> CHANNELS = new ConcurrentHashMap<>();

    /** Registers a channel's stand-in under the sdkChannelID that the merge server names for it. */
    public static void channel(int sdkChannelID, Channel c) {
        CHANNELS.put(sdkChannelID, c);
    }

    public static Channel channel(int sdkChannelID) {
        return CHANNELS.get(sdkChannelID);
    }

    /** Registers the handler of one backend host. */
    public static void register(String host, HttpHandler handler) {
        BACKENDS.put(host, handler);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        HttpHandler h = BACKENDS.get(host);
        try {
            if (h == null) {
                reply(ex, 404, "text/plain", "no stand-in for " + host);
            } else {
                h.handle(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The request body as text. */
    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The fields of the query string and of a form-urlencoded body, in order. */
    public static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), out);
        parse(body(ex), out);
        return out;
    }

    public static void parse(String encoded, Map<String, String> out) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange ex, int status, String contentType, String text) throws IOException {
        reply(ex, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    public static void json(HttpExchange ex, String json) throws IOException {
        reply(ex, 200, "application/json", json);
    }
}

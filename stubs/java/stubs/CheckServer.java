/*
 * Listens on a free loopback port chosen at start(), so url() gives the address only after
 * start(); the handler answers status 200 whether the form is valid or not, and stop() closes the
 * server at once.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the online-check server on this machine: it answers {"code":"Ok"} to a POST that
 * names a version, a channel, a client id and a package, and {"code":"Invalid"} otherwise.
 */
public final class CheckServer {
    private final HttpServer server;

    private CheckServer(HttpServer server) {
        this.server = server;
    }

    public static CheckServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            boolean ok = "POST".equals(exchange.getRequestMethod())
                    && notEmpty(form.get("v")) && notEmpty(form.get("c")) && notEmpty(form.get("i")) && notEmpty(form.get("p"));
            byte[] answer = ("{\"code\":\"" + (ok ? "Ok" : "Invalid") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return new CheckServer(server);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
    }

    public void stop() {
        server.stop(0);
    }
}

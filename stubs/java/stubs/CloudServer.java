/*
 * Keeps all accounts, sessions and documents in memory, so they are gone after stop(). One
 * synchronized handle() serves every path and shares its lock with the test-side login, lock,
 * setQuota and document calls, so those never interleave with a request. Sign-in is the only path
 * without an X-Token; the other paths give 401 without a known token. An upload is refused with
 * 423 when another session holds the lock, then with 507 when the new size would exceed the quota.
 * For example, replacing a 10-byte document with 30 bytes in an account using 100 counts 120.
 * Otherwise it creates the document as "d1", "d2", and so on when no id is given, and raises its
 * version by one.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the cloud document server on this machine. Sign-in accepts any account name and
 * hands out a session token; each account keeps its documents (content, name, content key as MD5,
 * version, lock holder) and a storage quota. Requests name the session in the X-Token header.
 * GET /mobileLogin?account=NAME, POST /upload?id=&name= (body: content), GET /download?id=,
 * GET /info?id=, GET /list, POST /lock?id=&locked=, POST /delete?id=.
 */
public final class CloudServer {
    static final class Doc {
        String id;
        String name;
        transient byte[] data;
        String key;
        int version;
        transient String lockedBy;
    }

    static final class Account {
        long id;
        String name;
        long quota = 1L << 30;
        final Map<String, Doc> docs = new LinkedHashMap<>();

        long used() {
            long n = 0;
            for (Doc doc : docs.values()) {
                n += doc.data.length;
            }
            return n;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Gson gson = new Gson();
    private int nextId;

    private CloudServer(HttpServer server) {
        this.server = server;
    }

    public static CloudServer start() throws IOException {
        CloudServer cloud = new CloudServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        cloud.server.createContext("/", cloud::handle);
        cloud.server.start();
        return cloud;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String loginUrl() {
        return url() + "/mobileLogin?appid=moffice";
    }

    public void stop() {
        server.stop(0);
    }

    /** Signs the account in as another device would; returns the session token. */
    public synchronized String login(String account) {
        Account a = accounts.get(account);
        if (a == null) {
            a = new Account();
            a.id = accounts.size() + 1;
            a.name = account;
            accounts.put(account, a);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, a);
        return token;
    }

    /** Locks or unlocks a document for a session; false when another session holds it. */
    public synchronized boolean lock(String token, String id, boolean locked) {
        Doc doc = sessions.get(token).docs.get(id);
        if (doc.lockedBy != null && !doc.lockedBy.equals(token)) {
            return false;
        }
        doc.lockedBy = locked ? token : null;
        return true;
    }

    public synchronized void setQuota(String account, long bytes) {
        accounts.get(account).quota = bytes;
    }

    /** The account's document with that id, or null: {content, version}. */
    public synchronized Object[] document(String account, String id) {
        Doc doc = accounts.get(account).docs.get(id);
        return doc == null ? null : new Object[] {new String(doc.data, StandardCharsets.UTF_8), doc.version};
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        if (path.equals("/mobileLogin")) {
            String name = q.get("account");
            if (name == null || name.isEmpty()) {
                send(exchange, 400, "{}");
                return;
            }
            String t = login(name);
            Account a = sessions.get(t);
            send(exchange, 200, "{\"token\":\"" + t + "\",\"sessionId\":\"" + UUID.randomUUID() + "\",\"userId\":" + a.id
                    + ",\"userName\":" + gson.toJson(a.name) + "}");
            return;
        }
        Account account = token == null ? null : sessions.get(token);
        if (account == null) {
            send(exchange, 401, "{}");
            return;
        }
        String id = q.get("id");
        Doc doc = id == null ? null : account.docs.get(id);
        switch (path) {
            case "/upload": {
                byte[] data = exchange.getRequestBody().readAllBytes();
                if (doc != null && doc.lockedBy != null && !doc.lockedBy.equals(token)) {
                    send(exchange, 423, "{}");
                } else if (account.used() - (doc == null ? 0 : doc.data.length) + data.length > account.quota) {
                    send(exchange, 507, "{}");
                } else {
                    if (doc == null) {
                        doc = new Doc();
                        doc.id = id == null || id.isEmpty() ? "d" + (++nextId) : id;
                        account.docs.put(doc.id, doc);
                    }
                    doc.name = q.containsKey("name") ? q.get("name") : doc.name;
                    doc.data = data;
                    doc.key = md5(data);
                    doc.version++;
                    send(exchange, 200, gson.toJson(doc));
                }
                return;
            }
            case "/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Doc d : account.docs.values()) {
                    list.add(info(d, token, account));
                }
                send(exchange, 200, gson.toJson(list));
                return;
            }
            default:
                break;
        }
        if (doc == null) {
            send(exchange, 404, "{}");
        } else if (path.equals("/download")) {
            exchange.sendResponseHeaders(200, doc.data.length == 0 ? -1 : doc.data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(doc.data);
            }
        } else if (path.equals("/info")) {
            send(exchange, 200, gson.toJson(info(doc, token, account)));
        } else if (path.equals("/lock")) {
            send(exchange, lock(token, id, "true".equals(q.get("locked"))) ? 200 : 423, "{}");
        } else if (path.equals("/delete")) {
            account.docs.remove(id);
            send(exchange, 200, "{}");
        } else {
            send(exchange, 404, "{}");
        }
    }

    private static Map<String, Object> info(Doc doc, String token, Account account) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", doc.id);
        m.put("name", doc.name);
        m.put("key", doc.key);
        m.put("size", doc.data.length);
        m.put("version", doc.version);
        m.put("locked", doc.lockedBy != null);
        m.put("editable", doc.lockedBy == null || doc.lockedBy.equals(token));
        m.put("uploadable", account.used() <= account.quota);
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] answer = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}

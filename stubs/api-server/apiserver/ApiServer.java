package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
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
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the site's HTTP API, which can't be had here. It answers form-encoded POSTs to
 * /api/&lt;name&gt; on every host name (HTTP on port 80, HTTPS on port 443 of 127.0.0.1; the
 * hosts file beside it points the app's host names here), keeps users, sessions, follows,
 * favorites, streams, games and eSports events in memory, seeded from seed.tsv, and serves every
 * *.png path as a plain placeholder image.
 *
 * Alone: java -Djavax.net.ssl.keyStore=target/api-server.p12 stubs/api-server/apiserver/ApiServer.java
 */
public final class ApiServer {

    static final class User {
        int id;
        String email, login, password, accountType, mainGame;
    }

    static final class Stream {
        int id, duration, viewers, watchNow;
        long timeStart;
        User owner;
        String name, game, bitrates;
    }

    static final class Event {
        int id;
        String title, game, prizePool;
        User owner;
        long timeStart;
    }

    /** The status of a request only a signed-in user may make (the app's Constants.NEED_TO_SIGN_IN). */
    static final int NEED_TO_SIGN_IN = 8;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    /** Session id to user id; 0 is a guest session. */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** "follower>followed" user id pairs. */
    private final Set<String> follows = new HashSet<>();
    private final Map<Integer, Set<Integer>> favorites = new HashMap<>();
    private final Map<String, String> games = new LinkedHashMap<>();
    private final List<Stream> streams = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/api-server"));
        System.out.println("API replacement answering on ports 80 and 443 of 127.0.0.1");
    }

    /** Seeds a new server from dir/seed.tsv and starts it; the HTTPS key is javax.net.ssl.keyStore or target/api-server.p12. */
    public static ApiServer start(File dir) throws Exception {
        ApiServer server = new ApiServer();
        server.seed(new File(dir, "seed.tsv"));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", server::handle);
            s.start();
            server.servers.add(s);
        }
        return server;
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.keyStore", "target/api-server.p12");
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void seed(File file) throws IOException {
        Map<String, User> byLogin = new HashMap<>();
        long now = System.currentTimeMillis() / 1000;
        int eventId = 0;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "user": {
                    User u = new User();
                    u.id = Integer.parseInt(f[1]);
                    u.email = f[2];
                    u.login = f[3];
                    u.password = f[4];
                    u.accountType = f[5];
                    u.mainGame = f[6];
                    users.put(u.id, u);
                    byLogin.put(u.login, u);
                    break;
                }
                case "follow":
                    follows.add(byLogin.get(f[1]).id + ">" + byLogin.get(f[2]).id);
                    break;
                case "game":
                    games.put(f[1], f[2]);
                    break;
                case "stream": {
                    Stream s = new Stream();
                    s.id = Integer.parseInt(f[1]);
                    s.owner = byLogin.get(f[2]);
                    s.name = f[3];
                    s.game = f[4];
                    s.duration = Integer.parseInt(f[5]);
                    s.viewers = Integer.parseInt(f[6]);
                    s.watchNow = Integer.parseInt(f[7]);
                    s.timeStart = now - 60L * Integer.parseInt(f[8]);
                    s.bitrates = f[9];
                    streams.add(s);
                    break;
                }
                case "event": {
                    Event e = new Event();
                    e.id = ++eventId;
                    e.title = f[1];
                    e.game = f[2];
                    e.owner = byLogin.get(f[3]);
                    // Days count from the server's start, in the local time zone.
                    e.timeStart = LocalDate.now().plusDays(Integer.parseInt(f[4])).atTime(LocalTime.parse(f[5]))
                            .atZone(ZoneId.systemDefault()).toEpochSecond();
                    e.prizePool = f[6];
                    events.add(e);
                    break;
                }
                default:
                    throw new IOException("unknown seed line: " + line);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.endsWith(".png")) {
            body = placeholderPng(path.hashCode());
            type = "image/png";
        } else if (path.startsWith("/api/")) {
            // The app sends its forms without a charset, that is as ISO-8859-1.
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            Map<String, String> params = new HashMap<>();
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
                }
            }
            String base = (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                    + exchange.getRequestHeaders().getFirst("Host") + "/";
            Map<String, Object> answer;
            synchronized (this) {
                answer = call(path.substring(5), params, base);
            }
            body = json(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> call(String name, Map<String, String> p, String base) {
        Integer me = sessions.get(p.getOrDefault("sesid", ""));
        switch (name) {
            case "get_broadcaster_info": {
                User u = userByLogin(p.get("broadcaster_name"));
                if (u == null) {
                    return status(1);
                }
                Map<String, Object> answer = status(0);
                answer.put("broadcaster", userInfo(u, me, base));
                for (Stream s : streams) {
                    if (s.owner == u && s.duration == 0) {
                        answer.put("stream", streamJson(s, base));
                    }
                }
                return answer;
            }
            case "get_last_user_stream": {
                List<Object> list = new ArrayList<>();
                for (Stream s : sorted(Comparator.comparingLong((Stream s) -> -s.timeStart))) {
                    if (s.owner.login.equals(p.get("broadcaster_name"))) {
                        list.add(streamJson(s, base));
                    }
                }
                return list(limit(list, p), "streams");
            }
            case "get_followers":
            case "get_following": {
                int id = parseInt(p.get("user_id"));
                List<Object> list = new ArrayList<>();
                for (User u : byName(users.values())) {
                    String pair = name.equals("get_followers") ? u.id + ">" + id : id + ">" + u.id;
                    if (follows.contains(pair)) {
                        Map<String, Object> row = userRow(u, me);
                        if (name.equals("get_followers")) {
                            row.put("is_broadcaster", !u.accountType.equals("basic"));
                        } else {
                            row.put("game", u.mainGame);
                        }
                        list.add(row);
                    }
                }
                return list(limit(list, p), "list");
            }
            case "get_broadcasters_az": {
                String game = p.getOrDefault("filter_game", "");
                List<Object> list = new ArrayList<>();
                for (User u : byName(users.values())) {
                    if (!u.accountType.equals("basic") && (game.isEmpty() || hasStreamOf(u, game))) {
                        Map<String, Object> row = userRow(u, me);
                        row.put("game", u.mainGame);
                        list.add(row);
                    }
                }
                return list(limit(list, p), "list");
            }
            case "get_top_games": {
                // The categories in seed order, each with its games, most viewed first.
                Map<String, List<String>> byCategory = new LinkedHashMap<>();
                for (Map.Entry<String, String> g : games.entrySet()) {
                    byCategory.computeIfAbsent(g.getValue(), k -> new ArrayList<>()).add(g.getKey());
                }
                List<Object> categories = new ArrayList<>();
                for (Map.Entry<String, List<String>> c : byCategory.entrySet()) {
                    List<String> names = c.getValue();
                    names.sort(Comparator.comparingInt((String g) -> -viewersOf(g)));
                    List<Object> list = new ArrayList<>();
                    for (String g : names) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("name", g);
                        row.put("poster", "img/games/" + g.toLowerCase().replace(' ', '-') + ".png");
                        list.add(row);
                    }
                    Map<String, Object> category = new LinkedHashMap<>();
                    category.put("cat_name", c.getKey());
                    category.put("games", list);
                    categories.add(category);
                }
                return list(categories, "categories");
            }
            case "get_schedule": {
                // Events from the start of today on, in time order; filter_game keeps one game's.
                String game = p.getOrDefault("filter_game", "");
                long todayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                List<Event> byTime = new ArrayList<>(events);
                byTime.sort(Comparator.comparingLong((Event e) -> e.timeStart));
                List<Object> list = new ArrayList<>();
                for (Event e : byTime) {
                    if (e.timeStart >= todayStart && (game.isEmpty() || e.game.equals(game))) {
                        list.add(eventJson(e));
                    }
                }
                return list(limit(list, p), "events");
            }
            case "give_me_sesid":
                return session(0);
            case "user_login": {
                User u = userByEmail(p.get("email"));
                if (u == null || !u.password.equals(p.get("password"))) {
                    return status(1);
                }
                return session(u.id);
            }
            case "user_get_info": {
                if (me == null || me == 0) {
                    return status(NEED_TO_SIGN_IN);
                }
                Map<String, Object> answer = status(0);
                answer.put("user", userInfo(users.get(me), me, base));
                return answer;
            }
            case "user_logout":
                return status(sessions.remove(p.getOrDefault("sesid", "")) != null ? 0 : 1);
            case "user_signup": {
                String email = p.getOrDefault("email", "");
                String login = p.getOrDefault("username", "");
                String password = p.getOrDefault("password", "");
                if (email.isEmpty() || login.isEmpty() || password.isEmpty()) {
                    return status(1);
                }
                // A taken email or login is refused.
                if (userByEmail(email) != null || userByLogin(login) != null) {
                    return status(2);
                }
                User u = new User();
                for (int id : users.keySet()) {
                    u.id = Math.max(u.id, id);
                }
                u.id++;
                u.email = email;
                u.login = login;
                u.password = password;
                u.accountType = "basic";
                u.mainGame = "";
                users.put(u.id, u);
                return status(0);
            }
            case "user_reset_password":
                // The site mails a reset link to a known email; an unknown one is refused.
                return status(userByEmail(p.get("email")) != null ? 0 : 1);
            case "get_stream_list": {
                // live: streams on air, latest start first; top: every stream, most viewed first;
                // reruns: recorded streams, latest start first.
                String filter = p.getOrDefault("filter", "");
                if (!filter.equals("live") && !filter.equals("top") && !filter.equals("reruns")) {
                    return status(1);
                }
                List<Object> list = new ArrayList<>();
                for (Stream s : sorted(filter.equals("top") ? Comparator.comparingInt((Stream s) -> -s.viewers)
                        : Comparator.comparingLong((Stream s) -> -s.timeStart))) {
                    if (filter.equals("top") || filter.equals("live") == (s.duration == 0)) {
                        list.add(streamJson(s, base));
                    }
                }
                return list(limit(list, p), "streams");
            }
            case "get_my_favorites": {
                if (me == null || me == 0) {
                    return status(NEED_TO_SIGN_IN);
                }
                List<Object> list = new ArrayList<>();
                for (Stream s : sorted(Comparator.comparingLong((Stream s) -> -s.timeStart))) {
                    if (favorites.getOrDefault(me, new HashSet<>()).contains(s.id)) {
                        list.add(streamJson(s, base));
                    }
                }
                return list(limit(list, p), "streams");
            }
            case "stream_add_to_favorites":
            case "stream_remove_from_favorites": {
                if (me == null || me == 0) {
                    return status(NEED_TO_SIGN_IN);
                }
                int id = parseInt(p.get("stream_id"));
                if (streams.stream().noneMatch(s -> s.id == id)) {
                    return status(1);
                }
                // Adding a favorite twice, or removing one that is not there, is refused.
                Set<Integer> mine = favorites.computeIfAbsent(me, k -> new HashSet<>());
                return status((name.equals("stream_add_to_favorites") ? mine.add(id) : mine.remove(id)) ? 0 : 1);
            }
            case "user_follow":
            case "user_unfollow": {
                if (me == null || me == 0) {
                    return status(NEED_TO_SIGN_IN);
                }
                User u = users.get(parseInt(p.get("user_id")));
                if (u == null || u.id == me) {
                    return status(1);
                }
                // Following twice, or unfollowing one not followed, is refused.
                String pair = me + ">" + u.id;
                return status((name.equals("user_follow") ? follows.add(pair) : follows.remove(pair)) ? 0 : 1);
            }
            default:
                Map<String, Object> unknown = status(404);
                unknown.put("message", "unknown method " + name);
                return unknown;
        }
    }

    private boolean hasStreamOf(User u, String game) {
        if (u.mainGame.equals(game)) {
            return true;
        }
        for (Stream s : streams) {
            if (s.owner == u && s.game.equals(game)) {
                return true;
            }
        }
        return false;
    }

    /** A new session of a user (0 = guest). */
    private Map<String, Object> session(int userId) {
        String sesid = UUID.randomUUID().toString();
        sessions.put(sesid, userId);
        Map<String, Object> answer = status(0);
        answer.put("sesid", sesid);
        return answer;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private int viewersOf(String game) {
        int n = 0;
        for (Stream s : streams) {
            if (s.game.equals(game)) {
                n += s.viewers;
            }
        }
        return n;
    }

    private User userByLogin(String login) {
        for (User u : users.values()) {
            if (u.login.equals(login)) {
                return u;
            }
        }
        return null;
    }

    private List<User> byName(java.util.Collection<User> all) {
        List<User> list = new ArrayList<>(all);
        list.sort(Comparator.comparing((User u) -> u.login.toLowerCase()));
        return list;
    }

    private List<Stream> sorted(Comparator<Stream> order) {
        List<Stream> list = new ArrayList<>(streams);
        list.sort(order);
        return list;
    }

    private int followersOf(User u) {
        int n = 0;
        for (String pair : follows) {
            if (pair.endsWith(">" + u.id)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> userRow(User u, Integer me) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("avatar", "img/avatars/" + u.id + ".png");
        row.put("login", u.login);
        row.put("isFollowing", me != null && follows.contains(me + ">" + u.id));
        row.put("userId", u.id);
        row.put("followers_count", followersOf(u));
        return row;
    }

    private Map<String, Object> userInfo(User u, Integer me, String base) {
        Map<String, Object> info = userRow(u, me);
        info.put("email", u.email);
        info.put("account_type", u.accountType);
        info.put("avatar_url", base + "img/avatars/" + u.id + ".png");
        return info;
    }

    private Map<String, Object> streamJson(Stream s, String base) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("login", s.owner.login);
        row.put("url", "prirono://" + s.owner.login + "/" + s.id);
        row.put("thumb", base + "img/thumbs/" + s.id + ".png");
        row.put("name", s.name);
        row.put("game", s.game);
        row.put("viewers_count", s.viewers);
        row.put("watch_now", s.watchNow);
        row.put("duration", s.duration);
        row.put("user_id", s.owner.id);
        row.put("stream_id", s.id);
        row.put("time_start", s.timeStart);
        row.put("user_avatar_img", "img/avatars/" + s.owner.id + ".png");
        List<Object> bitrates = new ArrayList<>();
        for (String b : s.bitrates.split(",")) {
            bitrates.add(Integer.parseInt(b));
        }
        row.put("bitrate", bitrates);
        return row;
    }

    private Map<String, Object> eventJson(Event e) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("title", e.title);
        row.put("game", e.game);
        row.put("poster", "img/events/" + e.id + ".png");
        row.put("avatar", "img/avatars/" + e.owner.id + ".png");
        row.put("login", e.owner.login);
        row.put("user_id", e.owner.id);
        row.put("time", e.timeStart);
        row.put("prize_pool", e.prizePool);
        // The day as the server's calendar names it: Today, Tomorrow, then the weekday.
        LocalDate date = java.time.Instant.ofEpochSecond(e.timeStart).atZone(ZoneId.systemDefault()).toLocalDate();
        long days = date.toEpochDay() - LocalDate.now().toEpochDay();
        row.put("day", days == 0 ? "Today" : days == 1 ? "Tomorrow"
                : date.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH));
        return row;
    }

    private static List<Object> limit(List<Object> list, Map<String, String> p) {
        int max = parseInt(p.get("max_count"));
        int from = Math.min(parseInt(p.get("from")), list.size());
        // max_count 0 asks for every row.
        int to = max > 0 ? Math.min(list.size(), from + max) : list.size();
        return new ArrayList<>(list.subList(from, to));
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> status(int status) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        return answer;
    }

    private static Map<String, Object> list(List<Object> list, String key) {
        Map<String, Object> answer = status(0);
        answer.put(key, list);
        return answer;
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(value, out);
        return out.toString();
    }

    private static void writeJson(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(sep);
                writeJson(String.valueOf(e.getKey()), out);
                out.append(':');
                writeJson(e.getValue(), out);
                sep = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String sep = "";
            for (Object item : (List<?>) value) {
                out.append(sep);
                writeJson(item, out);
                sep = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            out.append(value);
        }
    }

    /** A 64x64 PNG of one solid colour picked from the seed. */
    static byte[] placeholderPng(int seed) throws IOException {
        int size = 64;
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        writeInt(png, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}

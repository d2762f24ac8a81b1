// Stand-in for the app's API server and its RSS feed (the real server can't be had).
// Every answer is computed per request from stubs/api/data.json (teams, players, matches with
// their events, news), the opening kick-off time (field "opening") and the clock.
// The app's URLs stay as written (http:// and https://api.scoreboard.example/...): start() sets
// http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort so that they reach this server on
// 127.0.0.1. HTTPS goes through a CONNECT tunnel to a TLS listener whose certificate for
// api.scoreboard.example keytool makes in target/, and which the JVM's HTTPS connections trust.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    static final String BASE = "http://api.scoreboard.example/worldcup2018/";
    static final String API = "/worldcup2018/index.php/api/";
    static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts", "https.proxyHost", "https.proxyPort"};
    static final char[] KEY_PASSWORD = "stand-in".toCharArray();

    public volatile long opening;                                        // epoch seconds of match 1's kick-off
    public final Map<String, String[]> devices = new ConcurrentHashMap<>();  // ime -> {status, clubId}
    public final Map<String, String> registrations = new ConcurrentHashMap<>(); // ime -> gcm_id
    public final List<String> requests = new CopyOnWriteArrayList<>();   // "GET <url>" for every request

    private final Map<String, JSONArray> teams = new LinkedHashMap<>();  // id -> ["id", "name", "group"]
    private final List<JSONArray> matches = new ArrayList<>();           // rows of data.json "matches", by kick-off
    private final JSONObject players;
    private final JSONArray news;
    private HttpServer server;
    private HttpsServer tls;
    private ServerSocket tunnel;
    private ExecutorService executor;

    private ApiServer(JSONObject data) throws JSONException {
        JSONArray t = data.getJSONArray("teams"), m = data.getJSONArray("matches");
        for (int i = 0; i < t.length(); i++) teams.put(t.getJSONArray(i).getString(0), t.getJSONArray(i));
        for (int i = 0; i < m.length(); i++) matches.add(m.getJSONArray(i));
        matches.sort(Comparator.comparingLong((JSONArray r) -> r.optLong(4)).thenComparingInt(r -> r.optInt(0)));
        players = data.getJSONObject("players");
        news = data.getJSONArray("news");
    }

    public static ApiServer start() throws IOException {
        ApiServer api;
        try {
            api = new ApiServer(readData());
        } catch (JSONException e) {
            throw new IOException("bad stubs/api/data.json", e);
        }
        String opening = System.getProperty("api.opening");
        api.opening = opening != null ? Long.parseLong(opening.trim())
                : System.currentTimeMillis() / 1000 - 3 * 86400 - 3600;
        api.executor = Executors.newCachedThreadPool();
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SSLContext ssl = ssl();
        api.tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        for (HttpServer s : new HttpServer[]{api.server, api.tls}) {
            s.createContext("/", api::handle);
            s.setExecutor(api.executor);
            s.start();
        }
        api.tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        api.executor.execute(api::tunnel);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(api.tunnel.getLocalPort()));
        return api;
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
        for (String p : PROXY_PROPERTIES) System.clearProperty(p);
    }

    /** Key and trust for api.scoreboard.example, from target/api-tls.p12 (made by keytool when missing). */
    private static SSLContext ssl() throws IOException {
        File store = new File("target/api-tls.p12");
        try {
            if (!store.exists()) {
                String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "api", "-keyalg", "RSA",
                        "-validity", "3650", "-dname", "CN=api.scoreboard.example", "-ext", "SAN=dns:api.scoreboard.example",
                        "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(KEY_PASSWORD))
                        .inheritIO().start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, KEY_PASSWORD);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, KEY_PASSWORD);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return ssl;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT with 200, then passes the bytes between the client and the TLS listener. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Socket server = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort());
                InputStream in = client.getInputStream();
                for (int blank = 0, b; blank < 4 && (b = in.read()) >= 0; ) {  // the request's head ends with CRLF CRLF
                    blank = b == '\r' || b == '\n' ? blank + 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                executor.execute(() -> pipe(client, server));
                executor.execute(() -> pipe(server, client));
            } catch (IOException | RejectedExecutionException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = from.getInputStream().read(buffer)) >= 0; ) to.getOutputStream().write(buffer, 0, n);
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    public static JSONObject readData() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api/data.json")), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            requests.add(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "http://")
                    + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) q.put(URLDecoder.decode(pair, "UTF-8"), "");
                else q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            long now = System.currentTimeMillis() / 1000;
            if (path.equals("/worldcup2018/rss.xml")) send(ex, 200, "application/rss+xml; charset=utf-8", rss(now));
            else if (!path.startsWith(API)) send(ex, 404, null, null);
            else {
                Object data = api(path.substring(API.length()), q, now);
                if (data == null) send(ex, 404, null, null);
                else send(ex, 200, "application/json; charset=utf-8", new JSONObject()
                        .put("status", data == JSONObject.NULL ? "error" : "success").put("data", data).toString());
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The "data" of an API answer; JSONObject.NULL for an unknown match, null for an unknown endpoint. */
    private Object api(String name, Map<String, String> q, long now) throws JSONException {
        JSONArray row = null;
        for (JSONArray m : matches) if (m.getString(0).equals(q.get("id"))) row = m;
        JSONArray out = new JSONArray();
        switch (name) {
            case "settingApp":
                return obj("openingTime", String.valueOf(opening));
            case "showClubList":
                for (JSONArray t : teams.values()) out.put(team(t));
                return out;
            case "showDashboard":
                boolean next = "next".equals(q.get("nor"));
                List<JSONArray> rows = new ArrayList<>(matches);
                if (!next) Collections.reverse(rows);  // newest kick-off first
                for (JSONArray m : rows) {
                    boolean wanted = next ? status(m, now).equals("0") : kickoff(m) < now + 86400;
                    if (wanted && out.length() < 10) out.put(match(m, now));
                }
                return out;
            case "showTreeView":
                List<JSONArray> tree = new ArrayList<>();
                for (JSONArray m : matches) if (group(m).isEmpty()) tree.add(m);
                tree.sort(Comparator.comparingInt((JSONArray m) -> m.optInt(0)));  // ids 49..63 are the bracket order
                for (JSONArray m : tree) out.put(match(m, now));
                return out;
            case "showGroup":
                for (String g : "ABCDEFGH".split("")) {
                    JSONArray four = new JSONArray();
                    for (JSONArray t : teams.values()) if (t.getString(2).equals(g)) four.put(team(t));
                    out.put(obj("id", g, "name", "Group " + g, "teams", four));
                }
                return out;
            case "showMatchListByGroup":
            case "showMatchList":
            case "showMatchListByClub":
                for (JSONArray m : matches) {
                    boolean all = name.equals("showMatchList");
                    boolean inGroup = group(m).equals(q.get("groupId")) && name.equals("showMatchListByGroup");
                    boolean ofClub = name.equals("showMatchListByClub")
                            && (m.getString(2).equals(q.get("clubId")) || m.getString(3).equals(q.get("clubId")));
                    if (all || inGroup || ofClub) out.put(match(m, now));
                }
                return out;
            case "showGroupStanding":
                return standing(q.getOrDefault("groupId", ""), now);
            case "showMatchDetail":
                return row == null ? JSONObject.NULL : match(row, now);
            case "showEvents":
                if (row == null) return JSONObject.NULL;
                for (JSONArray e : reachedEvents(row, now)) {
                    String type = e.getString(2).equals("goal") ? "Goal" : e.getString(2).equals("red") ? "Red card" : "Yellow card";
                    out.put(obj("minute", String.valueOf(e.get(0)), "team", String.valueOf(e.get(1)), "type", type, "player", e.getString(3)));
                }
                return out;
            case "showLineup":
                if (row == null) return JSONObject.NULL;
                for (int side = 2; side <= 3; side++) {
                    JSONArray squad = players.getJSONArray(row.getString(side));
                    for (int i = 0; i < squad.length(); i++) {
                        JSONArray p = squad.getJSONArray(i);
                        out.put(obj("clubId", row.getString(side), "number", String.valueOf(p.get(0)), "name", p.getString(1), "position", p.getString(2)));
                    }
                }
                return out;
            case "showTopScores":
                return topScores(now);
            case "showRss":
                return obj("url", BASE + "rss.xml");
            case "showDeviceSetting":
                String[] s = devices.get(q.getOrDefault("ime", ""));
                return obj("status", s == null ? "1" : s[0], "clubId", s == null ? "," : s[1]);
            case "updateDeviceSetting":
                String status = q.getOrDefault("status", ""), clubs = q.getOrDefault("clubId", "");
                devices.put(q.getOrDefault("ime", ""), new String[] {status, clubs});
                return obj("status", status, "clubId", clubs);
            case "deviceRegister":
                registrations.put(q.getOrDefault("ime", ""), q.getOrDefault("gcm_id", ""));
                return new JSONObject();
            default:
                return null;
        }
    }

    private long kickoff(JSONArray m) {
        return opening + m.optLong(4) * 3600;
    }

    /** Group letter of a group match (ids 1..48), "" for a knockout match (the final's round "F" is no group). */
    private static String group(JSONArray m) {
        return m.optInt(0) <= 48 ? m.optString(1) : "";
    }

    /** "0" before kick-off, "1" live for two hours from kick-off, "2" played after that. */
    private String status(JSONArray m, long now) {
        long kick = kickoff(m);
        return now < kick ? "0" : now < kick + 7200 ? "1" : "2";
    }

    /** Events of match m already reached at now: none before kick-off, minute <= elapsed minutes while live, all once played. */
    private List<JSONArray> reachedEvents(JSONArray m, long now) throws JSONException {
        long kick = kickoff(m), upTo = now < kick ? 0 : now >= kick + 7200 ? Long.MAX_VALUE : (now - kick) / 60;
        List<JSONArray> out = new ArrayList<>();
        JSONArray events = m.getJSONArray(6);
        for (int i = 0; i < events.length(); i++) if (events.getJSONArray(i).getLong(0) <= upTo) out.add(events.getJSONArray(i));
        return out;
    }

    /** Goals of side 1 (team1) or 2 (team2) in match m reached at now. */
    private int goals(JSONArray m, int side, long now) throws JSONException {
        int n = 0;
        for (JSONArray e : reachedEvents(m, now)) if (e.getInt(1) == side && e.getString(2).equals("goal")) n++;
        return n;
    }

    private JSONObject match(JSONArray m, long now) throws JSONException {
        String status = status(m, now), r = m.getString(1);
        String round = !group(m).isEmpty() ? "Group " + r : r.equals("R16") ? "Round of 16"
                : r.equals("QF") ? "Quarter-final" : r.equals("SF") ? "Semi-final" : "Final";
        JSONArray t1 = teams.get(m.getString(2)), t2 = teams.get(m.getString(3));
        boolean started = !status.equals("0");
        return obj("id", m.getString(0), "round", round, "team1", t1.getString(1), "team2", t2.getString(1),
                "idTeam1", t1.getString(0), "idTeam2", t2.getString(0), "imageTeam1", flag(t1), "imageTeam2", flag(t2),
                "scoreTeam1", started ? String.valueOf(goals(m, 1, now)) : "",
                "scoreTeam2", started ? String.valueOf(goals(m, 2, now)) : "",
                "time", String.valueOf(kickoff(m)), "status", status, "stadium", m.getString(5));
    }

    private static String flag(JSONArray team) throws JSONException {
        return BASE + "flags/" + team.getString(0) + ".png";
    }

    private static JSONObject team(JSONArray t) throws JSONException {
        return obj("id", t.getString(0), "name", t.getString(1), "image", flag(t));
    }

    private JSONArray standing(String group, long now) throws JSONException {
        Map<String, int[]> stats = new LinkedHashMap<>();  // team id -> played, won, drawn, lost, for, against
        for (JSONArray t : teams.values()) if (t.getString(2).equals(group)) stats.put(t.getString(0), new int[6]);
        for (JSONArray m : matches) {
            if (!group(m).equals(group) || !status(m, now).equals("2")) continue;
            int g1 = goals(m, 1, now), g2 = goals(m, 2, now);
            tally(stats.get(m.getString(2)), g1, g2);
            tally(stats.get(m.getString(3)), g2, g1);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> e : stats.entrySet()) {
            int[] s = e.getValue();
            JSONObject row = team(teams.get(e.getKey()));
            String[] keys = {"played", "won", "drawn", "lost", "goalsFor", "goalsAgainst"};
            for (int i = 0; i < keys.length; i++) row.put(keys[i], String.valueOf(s[i]));
            rows.add(row.put("points", String.valueOf(3 * s[1] + s[2])));
        }
        rank(rows);
        return new JSONArray(rows);
    }

    private static void tally(int[] s, int scored, int conceded) {
        s[0]++;
        s[scored > conceded ? 1 : scored == conceded ? 2 : 3]++;
        s[4] += scored;
        s[5] += conceded;
    }

    /** Ranking rule: points, then goal difference, then goals for (all descending), then name. */
    static void rank(List<JSONObject> rows) {
        rows.sort(Comparator.comparingInt((JSONObject r) -> -r.optInt("points"))
                .thenComparingInt(r -> r.optInt("goalsAgainst") - r.optInt("goalsFor"))
                .thenComparingInt(r -> -r.optInt("goalsFor"))
                .thenComparing(r -> r.optString("name")));
    }

    private JSONArray topScores(long now) throws JSONException {
        Map<String, String> teamOf = new HashMap<>();
        Map<String, Integer> count = new HashMap<>();
        for (JSONArray m : matches) for (JSONArray e : reachedEvents(m, now)) {
            if (!e.getString(2).equals("goal")) continue;
            teamOf.put(e.getString(3), m.getString(e.getInt(1) == 1 ? 2 : 3));
            count.merge(e.getString(3), 1, Integer::sum);
        }
        List<String> names = new ArrayList<>(count.keySet());
        names.sort(Comparator.comparingInt((String p) -> -count.get(p)).thenComparing(p -> p));
        JSONArray out = new JSONArray();
        for (String p : names) {
            JSONArray t = teams.get(teamOf.get(p));
            out.put(obj("player", p, "team", t.getString(1), "image", flag(t), "score", String.valueOf(count.get(p))));
        }
        return out;
    }

    private String rss(long now) throws JSONException {
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>Tournament news</title><link>" + BASE + "</link><description>Latest tournament news</description>\n");
        for (int i = 0; i < news.length(); i++) {
            JSONArray n = news.getJSONArray(i);
            x.append("<item><title>").append(esc(n.getString(0))).append("</title><link>").append(BASE).append("news/").append(i + 1)
                    .append("</link><description>").append(esc(n.getString(1))).append("</description><pubDate>")
                    .append(rfc822.format(new Date((now - n.getLong(2) * 3600) * 1000))).append("</pubDate>");
            if (!n.getString(3).isEmpty()) x.append("<enclosure url=\"").append(esc(n.getString(3))).append("\" type=\"image/jpeg\" length=\"0\"/>");
            x.append("</item>\n");
        }
        return x.append("</channel></rss>\n").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }
}

// Stand-in for the apps' API server (http://staging-host.example for B, http://test-service.example for D):
// the /api/android/*.cm calls of ClsApi, the /mobile/android_img_up.cm upload and the uploaded files,
// plus /stub/* calls through which tests read and change the server's state from any Robolectric sandbox.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class ApiServer {

    private static final String BASE = "http://127.0.0.1";
    private static boolean started = false;

    // Server state; lives in the classloader that bound the port, reached by others over HTTP.
    private static final Map<String, Map<String, String>> sites = new HashMap<>();
    private static final Map<String, Map<String, String>> devices = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();

    /** Starts the server on 127.0.0.1:80; a port already bound by an earlier start in this JVM is reused. */
    public static synchronized void start() throws IOException {
        if (started) return;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            loadSites();
            server.createContext("/", ApiServer::handle);
            server.start();
        } catch (BindException e) {
            // Another sandbox of this JVM runs it already.
        }
        started = true;
    }

    /** Forgets all devices, push counts and uploads and reloads the sites from sites.properties. */
    public static void reset() throws IOException {
        call("/stub/reset");
    }

    /** Adds n unread pushes for the device with this push id. */
    public static void addPush(String gcmId, int n) throws IOException {
        call("/stub/push", "gcm_id", gcmId, "cnt", String.valueOf(n));
    }

    /** Sets one app-data field of a site; a null value removes the field, a null key removes the site. */
    public static void setSiteData(String siteNo, String key, String value) throws IOException {
        call("/stub/site", "site_no", siteNo, "key", key, "value", value);
    }

    /** What the server holds for this device, as JSON ({} for an unknown one). */
    public static String device(String gcmId) throws IOException {
        return call("/stub/state", "gcm_id", gcmId);
    }

    private static String call(String path, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] == null) continue;
            body.append(body.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
    }

    private static void loadSites() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("user.dir") + "/stubs/host/sites.properties")) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        sites.clear();
        for (String name : p.stringPropertyNames()) {
            int dot = name.indexOf('.');
            site(name.substring(0, dot)).put(name.substring(dot + 1), p.getProperty(name));
        }
    }

    private static Map<String, String> site(String siteNo) {
        return sites.computeIfAbsent(siteNo, k -> new LinkedHashMap<>());
    }

    private static Map<String, String> device(Map<String, String> q) {
        return devices.computeIfAbsent(q.get("gcm_id"), k -> new LinkedHashMap<>());
    }

    private static int pushCount(String gcmId) {
        Map<String, String> d = devices.get(gcmId);
        return d == null || d.get("push_cnt") == null ? 0 : Integer.parseInt(d.get("push_cnt"));
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("/upload/")) {
            byte[] file = files.get(path.substring("/upload/".length()));
            if (file == null) reply(ex, 404, "text/plain", new byte[0]);
            else reply(ex, 200, path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png" : "image/jpeg", file);
            return;
        }
        if (path.equals("/mobile/android_img_up.cm")) {
            String[] part = filePart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
            if (part[1].isEmpty()) {
                reply(ex, 200, "text/plain; charset=utf-8", "no file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = (files.size() + 1) + "_" + part[0].replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, part[1].getBytes(StandardCharsets.ISO_8859_1));
            String host = ex.getRequestHeaders().getFirst("Host");
            reply(ex, 200, "text/plain; charset=utf-8", (name + ",http://" + host + "/upload/" + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = form(new String(body, StandardCharsets.UTF_8));
        Map<String, String> out = new LinkedHashMap<>();
        switch (path) {
            case "/api/android/get_app_data.cm":
                if (sites.containsKey(q.get("site_no"))) {
                    out.putAll(sites.get(q.get("site_no")));
                    Map<String, String> d = devices.get(q.get("gcm_id"));
                    out.put("login_member", d == null || d.get("member_no") == null ? "0" : d.get("member_no"));
                    out.put("push_count", String.valueOf(pushCount(q.get("gcm_id"))));
                }
                break;
            case "/api/android/set_gcm_id.cm":
                device(q).putAll(q);
                out.put("gcm_id", q.get("gcm_id"));
                break;
            case "/api/android/set_login.cm":
                device(q).put("member_no", q.get("member_no"));
                out.put("member_no", q.get("member_no"));
                break;
            case "/api/android/app_update_gps.cm":
                device(q).put("latitude", q.get("latitude"));
                device(q).put("longitude", q.get("longitude"));
                out.put("latitude", q.get("latitude"));
                out.put("longitude", q.get("longitude"));
                break;
            case "/api/android/get_push_cnt.cm":
                out.put("push_cnt", String.valueOf(pushCount(q.get("gcm_id"))));
                break;
            case "/stub/push":
                device(q).put("push_cnt", String.valueOf(pushCount(q.get("gcm_id")) + Integer.parseInt(q.get("cnt"))));
                out.put("push_cnt", device(q).get("push_cnt"));
                break;
            case "/stub/state":
                if (devices.containsKey(q.get("gcm_id"))) out.putAll(devices.get(q.get("gcm_id")));
                break;
            case "/stub/site":
                if (q.get("key") == null) sites.remove(q.get("site_no"));
                else if (q.get("value") == null) site(q.get("site_no")).remove(q.get("key"));
                else site(q.get("site_no")).put(q.get("key"), q.get("value"));
                break;
            case "/stub/reset":
                devices.clear();
                files.clear();
                loadSites();
                break;
            default:
                reply(ex, 404, "text/plain", new byte[0]);
                return;
        }
        reply(ex, 200, "application/json; charset=utf-8", json(out).getBytes(StandardCharsets.UTF_8));
    }

    /** The file name and content (as ISO-8859-1 text, byte for byte) of the multipart part named "file". */
    private static String[] filePart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            if (!head.contains("name=\"file\"")) continue;
            int fn = head.indexOf("filename=\"");
            String name = fn < 0 ? "file" : head.substring(fn + 10, head.indexOf('"', fn + 10));
            return new String[]{name, part.substring(end + 4, part.length() - 2)};
        }
        return new String[]{"file", ""};
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static String json(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20 || ch > 0x7e) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}

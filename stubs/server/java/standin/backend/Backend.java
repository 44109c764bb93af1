/*
 * Backend stand-in (the real lending server can't be had): a small working replacement of the
 * client's server, started in the same JVM as the app. HTTPS on 127.0.0.1:443 answers the API
 * (envelope [{success, retCode, retMessage, result}]), the images and the update file; an HTTP
 * listener on 127.0.0.1:<http.proxyPort> answers plain http:// requests, which the JVM's proxy
 * setting sends there. The host names reach it through the hosts file stubs/hosts.
 */
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Sends every request on both listeners through one handler. Paths ending in Action go to
 * Operations, and the answer comes back as a one-element JSON array; a Refused becomes a failed
 * envelope with its code. Image names are looked up in the seed's colour table and drawn as solid
 * 64x64 PNGs. Download paths get a zip that names the current version, .html paths get a small
 * page, and any other path gets a 404. A RuntimeException on any path becomes a 500 carrying the
 * exception text. A later start keeps the running listeners but swaps in a new Store and
 * Operations, so the earlier state is dropped.
 */
public final class Backend {

    private static Backend running;

    public Store store;
    private Operations operations;
    private final HttpsServer https;
    private final HttpServer http;

    private Backend(Store store, int httpsPort, int httpPort) throws Exception {
        this.store = store;
        this.operations = new Operations(store);
        char[] password = System.getProperty("test.tls.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /**
     * Starts the stand-in once per JVM (HTTPS on port 443, HTTP on the port of the http.proxyPort
     * setting); each call sets its state anew from stubs/server/data.json.
     */
    public static synchronized Backend start() throws Exception {
        Store fresh;
        try (InputStream data = new FileInputStream(System.getProperty("backend.data", "stubs/server/data.json"))) {
            fresh = new Store(data);
        }
        if (running == null) {
            running = new Backend(fresh, 443, Integer.getInteger("http.proxyPort", 18080));
        } else {
            running.store = fresh;
            running.operations = new Operations(fresh);
        }
        return running;
    }

    /** Stops the listeners: the backend is unreachable until the next start. */
    public static synchronized void stop() {
        if (running != null) {
            running.https.stop(0);
            running.http.stop(0);
            running = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/p2pWechat/") && path.endsWith("Action")) {
                api(exchange, path.substring("/p2pWechat/".length()));
            } else if (path.startsWith("/p2pWechat/images/") && path.endsWith(".png")) {
                String name = path.substring("/p2pWechat/images/".length(), path.length() - 4);
                String color = store.seed.getJSONObject("images").getString(name);
                send(exchange, color == null ? 404 : 200, "image/png", color == null ? new byte[0] : png(Integer.parseInt(color.substring(1), 16)));
            } else if (path.startsWith("/p2pWechat/download/") && path.endsWith(".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", apk());
            } else if (path.endsWith(".html")) {
                send(exchange, 200, "text/html; charset=UTF-8", page(exchange).getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("get-app-new-version")) {
                send(exchange, 200, "application/json; charset=UTF-8", JSON.toJSONString(store.version).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange exchange, String action) throws IOException {
        Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject envelope = new JSONObject(true);
        try {
            Object result = operations.run(action, params.get("oper"), params);
            envelope.put("success", true);
            envelope.put("isSuccess", true);
            envelope.put("retCode", "0000");
            envelope.put("retMessage", "操作成功");
            envelope.put("result", result instanceof String ? result : JSON.toJSONString(result));
        } catch (Refused refused) {
            envelope.put("success", false);
            envelope.put("isSuccess", false);
            envelope.put("retCode", refused.code);
            envelope.put("retMessage", refused.getMessage());
            envelope.put("result", "{}");
        }
        JSONArray body = new JSONArray();
        body.add(envelope);
        send(exchange, 200, "application/json;charset=UTF-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** A page of the site; a flow's result page hands its message back through the page bridge. */
    private static String page(HttpExchange exchange) throws IOException {
        String msg = form(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery()).get("msg");
        String path = exchange.getRequestURI().getPath();
        String script = msg == null ? "" : "<script>if (window.bridge) { bridge.app_callback(true, '" + msg.replace("'", "") + "'); }</script>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (msg == null ? path.substring(path.lastIndexOf('/') + 1) : msg)
                + "</title></head><body><p>" + (msg == null ? path : msg) + "</p>" + script + "</body></html>";
    }

    /** The update file: an archive that names the version it carries. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + store.version.getIntValue("versionCode") + "\nversion=" + store.version.getString("version") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A 64x64 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}

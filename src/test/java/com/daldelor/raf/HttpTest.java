/*
 * Exercises the library's HTTP calls against an in-process HttpServer that is bound to a loopback
 * port the system picks. In start, /echo records each request body in received and answers "got:"
 * plus that body, while /file streams the fixed payload. Posts deliver their results on the main
 * looper, so those tests pump it with Idle.until; download and upload results are checked as soon
 * as the call returns. The failure tests stop the server first, so nothing answers at the address.
 */
package com.daldelor.raf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldelor.raf.net.http.HttpFileManager;
import com.daldelor.raf.net.http.RafHttpManager;
import com.daldelor.raf.util.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

/** L1: the library's HTTP path against a small local server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private HttpServer server;
    /**
     * Holds the last body /echo received. The handler runs on the server's own thread, which is
     * why an atomic reference is used.
     */
    private final AtomicReference<byte[]> received = new AtomicReference<>();
    /**
     * Filled in start with (i * 31) cast to a byte. Since 31 is odd, the values repeat every 256
     * bytes, which makes the data compressible; zipAndUnzipRoundTrip relies on that.
     */
    private final byte[] payload = new byte[20000];

    @Before
    public void start() throws Exception {
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (i * 31);
        }
        // Port 0 lets the system choose a free port, and url reads the port actually bound; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.set(body);
            // Decodes the body as UTF-8 and echoes it after the "got:" prefix, so a test can
            // compare the handler's answer with what it sent.
            byte[] out = ("got:" + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, payload.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(payload);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * The failure tests call this before stopping the server, so the address names a port that no
     * longer listens.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postSendsParamsAsRequestJsonAndHandsTheBodyToTheHandler() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("q", "restful");
        params.put("form", 111111);
        AtomicReference<String> answer = new AtomicReference<>();
        // The params are expected to travel as a single form field, requestJson, holding
        // URL-encoded JSON. The success handler receives the raw response text, and no error
        // handler is given here.
        RafHttpManager.post(RuntimeEnvironment.getApplication(), url("/echo"), params, answer::set, null);
        // The answer is posted to the paused main looper, so Idle.until drains it until the
        // handler has run or 30 seconds pass.
        Idle.until(() -> answer.get() != null, 30000);

        String form = new String(received.get(), StandardCharsets.UTF_8);
        assertTrue(form, form.startsWith("requestJson="));
        // Strips the field name and URL-decodes the rest before parsing; the int stays a JSON
        // number, so getInt reads 111111.
        JSONObject json = new JSONObject(URLDecoder.decode(form.substring("requestJson=".length()), "UTF-8"));
        assertEquals("restful", json.getString("q"));
        assertEquals(111111, json.getInt("form"));
        assertEquals("got:" + form, answer.get());
    }

    @Test
    public void aFailingPostReachesTheErrorHandler() throws Exception {
        // The address is taken while the server runs, then the server stops, leaving nothing to
        // connect to.
        String dead = url("/echo");
        server.stop(0);
        AtomicReference<String> error = new AtomicReference<>();
        AtomicReference<String> answer = new AtomicReference<>();
        RafHttpManager.post(RuntimeEnvironment.getApplication(), dead, new HashMap<>(), answer::set, error::set);
        // Waits for the error callback; the success callback must stay unset.
        Idle.until(() -> error.get() != null, 30000);
        assertNull(answer.get());
    }

    @Test
    public void downloadReportsProgressUpToTheWholeFile() throws Exception {
        // The test creates neither dl nor sub, so a passing run relies on the download creating
        // the missing parent folders.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/sub/file.bin");
        List<Float> progress = new ArrayList<>();
        AtomicReference<String> done = new AtomicReference<>();
        // One setter serves as both the success and the failure callback, so the stored string is
        // compared with the result constants. No looper is pumped, so the result is read right
        // after get returns.
        HttpFileManager.get(url("/file"), target.getPath(), done::set, done::set, progress::add);

        assertEquals(HttpFileManager.FILE_DOWNLOAD_SUCCESS, done.get());
        assertArrayEquals(payload, Files.readAllBytes(target.toPath()));
        // More than one progress value, with a last value of 1.0, shows fractions reported during
        // the 20000 bytes and not just once at the end.
        assertTrue(progress.size() > 1);
        assertEquals(1.0f, progress.get(progress.size() - 1), 0.0001f);
    }

    @Test
    public void downloadFromADeadPeerReportsFailure() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dead.bin");
        String dead = url("/file");
        server.stop(0);
        AtomicReference<String> done = new AtomicReference<>();
        HttpFileManager.get(dead, target.getPath(), done::set, done::set, null);
        assertEquals(HttpFileManager.FILE_DOWNLOAD_FAIL, done.get());
    }

    @Test
    public void uploadSendsParamsAndTheFileZippedOrNot() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.bin");
        Files.write(source.toPath(), payload);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("classPk", "7");
        // Runs the same upload once plain and once gzipped; each request overwrites received, so
        // each pass checks its own body.
        for (boolean zip : new boolean[] {false, true}) {
            List<Float> progress = new ArrayList<>();
            AtomicReference<String> answer = new AtomicReference<>();
            HttpFileManager.uploadFile(url("/echo"), source.getPath(), params, answer::set, answer::set, progress::add, zip);

            // ISO-8859-1 maps every byte to one char and back, so the binary file part survives
            // the string search unchanged.
            String body = new String(received.get(), StandardCharsets.ISO_8859_1);
            assertTrue(body.contains("name=\"requestJson\"\r\n\r\n{\"classPk\":\"7\"}"));
            // The file part's bytes start after the blank line that ends its headers and stop
            // before the last CRLF followed by dashes, where the closing boundary begins.
            int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"file\"")) + 4;
            int end = body.lastIndexOf("\r\n--");
            byte[] sent = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
            if (zip) {
                // With zip set, the part holds gzip data, which is inflated before the comparison.
                sent = new GZIPInputStream(new ByteArrayInputStream(sent)).readAllBytes();
            }
            assertArrayEquals(payload, sent);
            assertTrue(answer.get().startsWith("got:"));
            assertEquals(1.0f, progress.get(progress.size() - 1), 0.0001f);
        }
    }

    @Test
    public void uploadToADeadPeerReportsFailure() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up2.bin");
        Files.write(source.toPath(), payload);
        String dead = url("/echo");
        server.stop(0);
        AtomicReference<String> answer = new AtomicReference<>();
        // Null params and a null progress callback are passed to the failure path.
        HttpFileManager.uploadFile(dead, source.getPath(), null, answer::set, answer::set, null, false);
        assertEquals(HttpFileManager.FILE_UPLOAD_FAIL, answer.get());
    }

    @Test
    public void zipAndUnzipRoundTrip() {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        HttpFileManager.zip(new ByteArrayInputStream(payload), zipped);
        // The repeating payload must compress to fewer than its 20000 bytes.
        assertTrue(zipped.size() < payload.length);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        InputStream in = new ByteArrayInputStream(zipped.toByteArray());
        HttpFileManager.unzip(in, plain);
        assertArrayEquals(payload, plain.toByteArray());
    }

    @Test
    public void parseParamsJoinsPairsAfterOneQuestionMark() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", "1");
        params.put("n", "x");
        // A ? is added when absent and a trailing ? is reused, so both calls give one separator;
        // the pairs follow the map's insertion order.
        assertEquals("/api?id=1&n=x", HttpUtil.parseParams("/api", params));
        assertEquals("/api?id=1&n=x", HttpUtil.parseParams("/api?", params));
        // An empty map still adds the ?, while null leaves the path as it is.
        assertEquals("/api?", HttpUtil.parseParams("/api", new HashMap<>()));
        assertEquals("/api", HttpUtil.parseParams("/api", null));
    }
}

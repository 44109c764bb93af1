package com.daldelor.raf.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;

import com.daldelor.raf.Idle;
import com.daldelor.raf.R;
import com.daldelor.raf.test.TestMainActivity;
import com.daldelor.raf.ui.view.badge.BadgeView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** L15: the library's self-test screen. */
@RunWith(RobolectricTestRunner.class)
public class TestMainActivityTest {

    @Test
    public void netDatabaseAmountsAndBadge() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        // answers plain http:// requests, which the proxy setting sends to this machine
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        proxy.createContext("/", exchange -> {
            seen.set(exchange.getRequestHeaders().getFirst("Host") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "{\"version\":\"1.0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        proxy.start();
        try {
            TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup badgeFrame = (ViewGroup) activity.findViewById(R.id.testAccount).getParent();
            assertTrue(badgeFrame.getChildAt(1) instanceof BadgeView);

            activity.findViewById(R.id.testNet).performClick();
            Idle.until(() -> ShadowLog.getLogsForTag("NET").stream().anyMatch(l -> l.msg.startsWith("TEST_RESULT: {\"version\"")), 10000);
            assertTrue(seen.get(), seen.get().startsWith("203.0.113.10 requestJson="));

            activity.findViewById(R.id.testDatabase).performClick();
            File db = activity.getDatabasePath("cache.db");
            Idle.until(() -> count(db) == 10, 10000);
        } finally {
            proxy.stop(0);
        }
    }

    private static int count(File db) {
        if (!db.exists()) {
            return -1;
        }
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("select count(*) from contact where telephone = '0'", null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}

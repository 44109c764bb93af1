/*
 * Drives the library's self-test screen: the backend is started, the activity is created and
 * resumed, and its network and database buttons are clicked in turn. Results are observed from
 * outside, through log lines tagged NET and rows in cache.db, both polled with Idle.until.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import standin.backend.Backend;

/** L15: the library's self-test screen. */
@RunWith(RobolectricTestRunner.class)
public class TestMainActivityTest {

    @Test
    public void netDatabaseAmountsAndBadge() throws Exception {
        // the fixed address of testNet reaches the backend stand-in through the proxy setting
        Backend.start();
        // setup takes the activity through create, start and resume; idling then runs whatever it
        // posted.
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The badge is expected as the second child of the parent of testAccount.
        ViewGroup badgeFrame = (ViewGroup) activity.findViewById(R.id.testAccount).getParent();
        assertTrue(badgeFrame.getChildAt(1) instanceof BadgeView);

        activity.findViewById(R.id.testNet).performClick();
        // Success shows as a NET log line that starts with TEST_RESULT: and carries versionCode 7
        // in its JSON.
        Idle.until(() -> ShadowLog.getLogsForTag("NET").stream().anyMatch(l -> l.msg.startsWith("TEST_RESULT: {") && l.msg.contains("\"versionCode\":7")), 30000);

        activity.findViewById(R.id.testDatabase).performClick();
        File db = activity.getDatabasePath("cache.db");
        // Ten contact rows with telephone '0' mark the database test as finished.
        Idle.until(() -> count(db) == 10, 30000);
    }

    /**
     * Returns -1 while the file is missing or the query throws, for instance before the table
     * exists, so polling carries on instead of the test erroring.
     */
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

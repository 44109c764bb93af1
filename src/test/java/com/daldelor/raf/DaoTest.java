/*
 * Robolectric tests for the database layer. They check that the helper manager hands out one
 * helper per class with a use count. They also check that the cache helper saves, reads and
 * deletes common and detail cache rows, that the database util drops outdated files, and that the
 * cache util measures and empties the external cache directory. Tests get helpers through
 * helper(), and release() destroys them all afterwards so the next test starts with none.
 */
package com.daldelor.raf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.daldelor.raf.dao.DaoHelper;
import com.daldelor.raf.dao.DaoHelperManager;
import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.util.CacheUtil;
import com.daldelor.raf.util.DatabaseUtil;
import com.daldelor.raf.util.FileUtil;
import com.melmerio.anxintou.dao.AxtDbNameGetter;
import com.melmerio.anxintou.dao.CacheDaoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** L2: helpers handed out per class, the common cache tables, database files, cache and file utils. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void release() {
        // Releases every helper so that use counts and instances never carry over from one test to
        // the next.
        DaoHelperManager.destoryDaoHelperAll();
    }

    private CacheDaoHelper helper() {
        // Each call counts as one more use of the helper for that class.
        return (CacheDaoHelper) DaoHelperManager.getDaoHelper(context, CacheDaoHelper.class, new AxtDbNameGetter());
    }

    @Test
    public void oneHelperPerClassUntilEveryUseIsReleased() {
        DaoHelper first = helper();
        // The second request returns the same object and raises its use count to 2.
        assertSame(first, helper());
        assertEquals(2, first.getUsageCount());
        // One release drops the count from 2 to 1, so the next request still gets the same helper
        // and lifts the count back to 2.
        DaoHelperManager.destoryDaoHelper();
        assertSame(first, helper());
        // Two more releases bring the count to 0, after which a request builds a new helper.
        DaoHelperManager.destoryDaoHelper();
        DaoHelperManager.destoryDaoHelper();
        assertNotSame(first, helper());
    }

    /** A helper class without the constructor that the manager needs. */
    static class UnmadeDaoHelper extends CacheDaoHelper {
        /**
         * Only this one-argument constructor exists, which is why the manager gives null for this
         * class.
         */
        UnmadeDaoHelper(Context context) {
            super(context, new AxtDbNameGetter());
        }
    }

    @Test
    public void anUnmadeHelperIsNullAndADeletedOneIsMadeAnew() throws Exception {
        // The manager returns null rather than throwing when it cannot construct the class.
        assertNull(DaoHelperManager.getDaoHelper(context, UnmadeDaoHelper.class, new AxtDbNameGetter()));

        CacheDaoHelper deleted = helper();
        // Deleting the database by helper class makes the next request build a fresh helper, which
        // can still save and read rows.
        DaoHelperManager.deleteDbByDaoHelper(CacheDaoHelper.class);
        CacheDaoHelper again = helper();
        assertNotSame(deleted, again);
        CommonCache cache = new CommonCache();
        cache.setKey("loadBanks");
        cache.setValue("[1]");
        again.saveCommonCache(cache);
        assertEquals("[1]", again.getCommonCacheByKey("loadBanks").getValue());

        // The cleanup runs extra releases and a second delete, and these must not throw when
        // nothing is held.
        DaoHelperManager.destoryDaoHelperAll();
        DaoHelperManager.destoryDaoHelper();
        DaoHelperManager.deleteDbByDaoHelper(CacheDaoHelper.class);
    }

    @Test
    public void commonCacheIsSavedReadReplacedAndDeletedByKey() throws Exception {
        CacheDaoHelper helper = helper();
        CommonCache cache = new CommonCache();
        cache.setKey("loadBanks");
        cache.setValue("[1]");
        helper.saveCommonCache(cache);
        // Saving again under the same key must make reads return the new value.
        cache.setValue("[2]");
        helper.saveCommonCache(cache);
        assertEquals("[2]", helper.getCommonCacheByKey("loadBanks").getValue());
        // After the delete, reading the key gives null.
        helper.deleteCommonCacheByKey("loadBanks");
        assertNull(helper.getCommonCacheByKey("loadBanks"));
    }

    @Test
    public void commonDetailCacheIsFoundByKeyAndPk() throws Exception {
        CacheDaoHelper helper = helper();
        // Two rows share one key and differ only by pk, so lookups must match both; an unknown pk
        // reads as null.
        for (String pk : new String[] {"1", "2"}) {
            CommonDetailCache detail = new CommonDetailCache();
            detail.setKey("GetLoanDetail");
            detail.setPk(pk);
            detail.fromJsonObject(new org.json.JSONObject().put("id", pk));
            helper.saveCommonDetailCache(detail);
        }
        assertEquals("2", helper.getCommonDetailCacheByKeyPk("GetLoanDetail", "2").toJsonObject().getString("id"));
        assertNull(helper.getCommonDetailCacheByKeyPk("GetLoanDetail", "3"));
        // Deleting by key and pk removes only that row, and pk 1 under the same key survives.
        helper.deleteCommonDetailCacheByKeyPk("GetLoanDetail", "2");
        assertNull(helper.getCommonDetailCacheByKeyPk("GetLoanDetail", "2"));
        assertEquals("1", helper.getCommonDetailCacheByKeyPk("GetLoanDetail", "1").toJsonObject().getString("id"));
        // Clearing empties the table, so pk 1 is gone too.
        helper.clearCommonDetailCache();
        assertNull(helper.getCommonDetailCacheByKeyPk("GetLoanDetail", "1"));
    }

    @Test
    public void anOlderDatabaseIsDroppedAndDeleteRemovesTheFile() {
        // A version-1 file is written directly, without any helper.
        SQLiteDatabase db = context.openOrCreateDatabase("old.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table t (a text)");
        db.setVersion(1);
        db.close();
        // With version 1 listed for the file it is left as it is, so its version still reads 1.
        DatabaseUtil.initDatabase(context, new String[] {"old.db"}, new String[] {"old.db"}, new int[] {1});
        assertEquals(1, DatabaseUtil.getDBVersion(context, "old.db"));
        // Listing version 2 drops the older file, and its version then reads 0.
        DatabaseUtil.initDatabase(context, new String[] {"old.db"}, new String[] {"old.db"}, new int[] {2});
        assertEquals(0, DatabaseUtil.getDBVersion(context, "old.db"));

        // The file itself is removed, not just its tables.
        DatabaseUtil.deleteDatabase(context, new String[] {"old.db"});
        assertFalse(context.getDatabasePath("old.db").exists());
    }

    @Test
    public void cacheDirIsMeasuredAndEmptiedButKept() throws Exception {
        // External storage must report mounted here; the last assertion shows what happens when it
        // is unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(CacheUtil.getExternalCacheDir(context, CacheUtil.UPDATE_FILE_DIR));
        // 1536 bytes in a nested folder plus 512 bytes at the top give 2048, so the size counts
        // subfolders.
        FileUtil.saveFile(new File(dir, "a/b.bin"), new byte[1536]);
        FileUtil.saveFile(new File(dir, "c.bin"), new byte[512]);
        assertEquals(2048, CacheUtil.getCacheSize(context));
        // 2048 bytes format as 2.00KB, 512 stays in bytes with two decimals, and 0 is plain 0B.
        assertEquals("2.00KB", FileUtil.FormetFileSize(CacheUtil.getCacheSize(context)));
        assertEquals("512.00B", FileUtil.FormetFileSize(512));
        assertEquals("0B", FileUtil.FormetFileSize(0));

        CacheUtil.clearCache(context);
        assertEquals(0, CacheUtil.getCacheSize(context));
        assertTrue(dir.isDirectory());

        // Once storage is unmounted, creating an update file gives null instead of a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(CacheUtil.createFile(context, CacheUtil.UPDATE_FILE_DIR, "a.apk"));
    }
}

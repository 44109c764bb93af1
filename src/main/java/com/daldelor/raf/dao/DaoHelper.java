/*
 * Base SQLite helper on OrmLite whose one underlying connection is shared by counting uses: open
 * adds a use, close removes one and shuts the database only when none remain, while closeAll and
 * deleteDb ignore the count. The static factory prepares the database file before building the
 * subclass reflectively, and keeps the name getter so deleteDb can find the file later.
 */
package com.daldelor.raf.dao;

import android.content.Context;

import com.daldelor.raf.util.DatabaseUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本机缓存/保存工具类
 */
public abstract class DaoHelper extends OrmLiteSqliteOpenHelper {

    protected Context mContext;

    private IDbNameGetter dbNameGetter;

    private final static String DEFAULT_NAME = "cache.db";

    public static <T extends DaoHelper> DaoHelper getDaoHelper(Context context,
            Class<T> daoHelperClass, IDbNameGetter dbNameGetter) throws Exception {

        DatabaseUtil.initDatabase(context, dbNameGetter, DEFAULT_NAME,
                DEFAULT_NAME, 0);

        // Subclasses must declare a (Context, IDbNameGetter) constructor; setAccessible lets it be
        // private.
        Constructor<T> c = daoHelperClass.getDeclaredConstructor(Context.class,
                IDbNameGetter.class);
        c.setAccessible(true);
        DaoHelper daoHelper = c.newInstance(context, dbNameGetter);
        daoHelper.dbNameGetter = dbNameGetter;
        return daoHelper;
    }

    protected DaoHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        mContext = context;
    }

    /**
     * Each helper counts its own uses.
     */
    private final AtomicInteger usageCounter = new AtomicInteger(0);

    @Override
    public void close() {
        // Opened twice and then closed three times, the count goes 1, then 0 (database closed),
        // then -1, which is reset to 0.
        if (usageCounter.decrementAndGet() < 1) {
            usageCounter.set(0);
            if (isOpen()) {
                super.close();
            }
        }
    }

    public void closeAll() {
        usageCounter.set(0);
        super.close();
    }

    public int getUsageCount() {
        return usageCounter.get();
    }

    public void open() {
        usageCounter.incrementAndGet();
    }

    public void deleteDb() {
        closeAll();
        DatabaseUtil.deleteDatabase(mContext, dbNameGetter);
        dbNameGetter = null;
    }
}

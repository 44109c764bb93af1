package com.daldelor.raf.dao;

import android.content.Context;

import com.daldelor.raf.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 本机缓存/保存工具类
 */
public class DaoHelperManager {

    /**
     * Holds one helper per subclass, created on first request and kept until a destroy call
     * removes it.
     */
    protected static Map<Class<?>, DaoHelper> daoHelpers = null;

    /**
     * Releases one use per helper. Each helper counts its own uses, so a helper opened twice is
     * kept at 1 and one opened once reaches 0 and is removed.
     */
    public synchronized static void destoryDaoHelper() {
        if (daoHelpers != null && !daoHelpers.isEmpty()) {
            Iterator<Map.Entry<Class<?>, DaoHelper>> iterator = daoHelpers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Class<?>, DaoHelper> entry = iterator.next();
                DaoHelper daoHelper = entry.getValue();
                if (daoHelper != null) {
                    daoHelper.close();
                    if (daoHelper.getUsageCount() == 0) {
                        iterator.remove();
                    }
                }
            }
            // The map is nulled only when every helper was removed, so the next getDaoHelper
            // starts with a fresh map.
            if (daoHelpers.isEmpty()) {
                daoHelpers.clear();
                daoHelpers = null;
            }
        } else {
            daoHelpers = null;
        }
    }

    /**
     * Closes every helper whatever the count, then drops all entries.
     */
    public synchronized static void destoryDaoHelperAll() {
        if (daoHelpers != null && !daoHelpers.isEmpty()) {
            for (Map.Entry<Class<?>, DaoHelper> entry : daoHelpers.entrySet()) {
                DaoHelper daoHelper = entry.getValue();
                if (daoHelper != null) {
                    daoHelper.closeAll();
                }
            }
            daoHelpers.clear();
            daoHelpers = null;
        } else {
            daoHelpers = null;
        }
    }

    /**
     * Every call adds one use, so each call needs a matching close or destoryDaoHelper. Null when
     * the helper cannot be made.
     */
    public synchronized static <T extends DaoHelper> DaoHelper getDaoHelper(Context context,
            Class<T> daoHelperClass, IDbNameGetter dbNameGetter) {

        DaoHelper daoHelper = null;

        if (daoHelpers == null) {
            daoHelpers = new HashMap<Class<?>, DaoHelper>();
        }

        daoHelper = daoHelpers.get(daoHelperClass);

        if (daoHelper == null) {
            try {
                daoHelper = DaoHelper.getDaoHelper(context, daoHelperClass, dbNameGetter);
                daoHelpers.put(daoHelperClass, daoHelper);
            } catch (Exception e) {
                LogUtil.e("DATABASE", "数据库错误", e);
            }
        }

        if (daoHelper != null) {
            daoHelper.open();
        }

        return daoHelper;
    }

    /**
     * After its file is deleted the helper leaves the map, so getDaoHelper makes a new one.
     */
    public synchronized static <T extends DaoHelper> void deleteDbByDaoHelper(
            Class<T> daoHelperClass) {
        DaoHelper daoHelper = daoHelpers == null ? null : daoHelpers.get(daoHelperClass);

        if (daoHelper != null) {
            daoHelpers.remove(daoHelperClass);
            try {
                daoHelper.deleteDb();
            } catch (Exception e) {
                LogUtil.e("DATABASE", "数据库错误", e);
            }
        }
    }

}

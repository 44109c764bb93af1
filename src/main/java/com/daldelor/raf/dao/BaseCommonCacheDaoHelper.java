package com.daldelor.raf.dao;

import android.content.Context;

import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.util.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机缓存dao助手类
 */
public abstract class BaseCommonCacheDaoHelper extends DaoHelper {

    /**
     * Both DAOs stay null if getDao fails in the constructor. Only the two save methods check for
     * null; lookups and deletes use the DAOs directly.
     */
    private Dao<CommonCache, String> commonCacheDao = null;

    private Dao<CommonDetailCache, String> commonDetailCacheDao = null;

    protected BaseCommonCacheDaoHelper(Context context, String databaseName,
            int databaseVersion) {
        super(context, databaseName, databaseVersion);
        try {
            commonCacheDao = getDao(CommonCache.class);
            commonDetailCacheDao = getDao(CommonDetailCache.class);
        } catch (SQLException e) {
            LogUtil.e("DATABASE", "数据库错误", e);
        }
    }

    /**
     * 保存本机缓存
     * @param cache
     * @throws SQLException
     */
    public void saveCommonCache(CommonCache cache) throws SQLException {
        // With no DAO the save is skipped without an error, so the caller cannot tell that nothing
        // was written.
        if (commonCacheDao != null) {
            commonCacheDao.createOrUpdate(cache);
        }
    }

    /**
     * 通过键查询本机缓存
     * @param key
     * @return
     * @throws SQLException
     */
    public CommonCache getCommonCacheByKey(String key) throws SQLException {
        return commonCacheDao.queryForId(key);
    }

    /**
     * 清空本机缓存
     * @throws SQLException
     */
    public void clearCommonCache() throws SQLException {

        // clearTable removes every row but keeps the table, so later saves need no schema step.
        TableUtils.clearTable(connectionSource, CommonCache.class);
    }

    /**
     * 通过键删除本机缓存
     * @param key
     * @throws SQLException
     */
    public void deleteCommonCacheByKey(String key) throws SQLException {

        commonCacheDao.deleteById(key);

    }

    /**
     * 保存本机缓存明细
     * @param cache
     * @throws SQLException
     */
    public void saveCommonDetailCache(CommonDetailCache cache) throws SQLException {
        if (commonDetailCacheDao != null) {
            commonDetailCacheDao.createOrUpdate(cache);
        }
    }

    /**
     * 通过键主键查询本机缓存明细
     * @param key
     * @param pk
     * @return
     * @throws SQLException
     */
    public CommonDetailCache getCommonDetailCacheByKeyPk(String key, String pk)
            throws SQLException {
        // The id is made of key and pk, so at most one row matches; the result is null when none
        // does.
        CommonDetailCache model = null;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        params.put("pk", pk);
        List<CommonDetailCache> list = commonDetailCacheDao.queryForFieldValues(params);
        if (list != null && list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    /**
     * 清空本机缓存明细
     * @throws SQLException
     */
    public void clearCommonDetailCache() throws SQLException {

        TableUtils.clearTable(connectionSource, CommonDetailCache.class);
    }

    /**
     * 通过键主键删除本机缓存明细
     * @param key
     * @param pk
     * @throws SQLException
     */
    public void deleteCommonDetailCacheByKeyPk(String key, String pk) throws SQLException {
        CommonDetailCache model = getCommonDetailCacheByKeyPk(key, pk);
        if (model != null) {
            commonDetailCacheDao.delete(model);
        }
    }
}

/*
 * Opens the cache database and keeps its two cache tables. Creation makes each table if it is
 * missing. Any version change drops both tables and builds them again, so every cached row is
 * lost.
 */
package com.melmerio.anxintou.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daldelor.raf.dao.BaseCommonCacheDaoHelper;
import com.daldelor.raf.dao.IDbNameGetter;
import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.util.LogUtil;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 当前用户的本机缓存数据库: 文件名和版本由 AxtDbNameGetter 给出
 */
public class CacheDaoHelper extends BaseCommonCacheDaoHelper {

	private static final String DEFAULT_NAME = "cache.db";

	protected CacheDaoHelper(Context context, IDbNameGetter dbNameGetter) {
		// The name and version come from the getter, which is given cache.db and 1; a higher
		// version than the stored one runs onUpgrade.
		super(context, dbNameGetter.getDbName(context, DEFAULT_NAME), dbNameGetter.getDbVersion(context, 1));
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists lets onCreate run again from onUpgrade without failing on a
			// table that still exists.
			TableUtils.createTableIfNotExists(connectionSource, CommonCache.class);
			TableUtils.createTableIfNotExists(connectionSource, CommonDetailCache.class);
		} catch (SQLException e) {
			LogUtil.e("DATABASE", "数据库错误", e);
		}
	}

	/**
	 * The tables only hold a cache of the server's answers: they are made anew.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors, so a table that is already missing does not stop the
			// rebuild.
			TableUtils.dropTable(connectionSource, CommonCache.class, true);
			TableUtils.dropTable(connectionSource, CommonDetailCache.class, true);
		} catch (SQLException e) {
			LogUtil.e("DATABASE", "数据库错误", e);
		}
		onCreate(database, connectionSource);
	}
}

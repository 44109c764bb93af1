package com.daldelor.raf.dao;

import android.content.Context;

/**
 * Gives DatabaseUtil and DaoHelper the database file name, the asset it is copied from and its
 * schema version; each method gets the library's default and may return it.
 */
public interface IDbNameGetter {

	public String getDbName(Context context, String defaultDbName);

	public String getSourceDbName(Context context, String defaultSourceDb);

	public int getDbVersion(Context context, int defaultVersion);
}

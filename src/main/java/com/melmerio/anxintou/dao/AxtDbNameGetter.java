/*
 * Supplies the database name, source database name and version, naming the database after the
 * cached signed-in user. For example, user id 42 gives "42.db", while no cached user or an id of 0
 * keeps defaultdb.
 */
package com.melmerio.anxintou.dao;

import android.content.Context;

import com.daldelor.raf.dao.IDbNameGetter;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.model.User;

public class AxtDbNameGetter implements IDbNameGetter {

	@Override
	public String getDbName(Context context, String defaultdb) {
		String databaseName = defaultdb;
		User userAccount = User.getUserFromCache(context);
		if(userAccount != null && userAccount.getUser_id() > 0){
			databaseName = Long.toString(userAccount.getUser_id())+".db";
		}
		LogUtil.d("DATABASE", "DBName", databaseName);
		return databaseName;
	}

	@Override
	public String getSourceDbName(Context context, String defaultdb) {
		return "cache.db";
	}

	@Override
	public int getDbVersion(Context context, int defaultVersion) {
		// Returns 2 whatever defaultVersion is passed in.
		return 2;
	}
}

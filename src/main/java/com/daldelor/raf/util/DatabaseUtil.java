/*
 * Seeds app databases by copying SQLite files from the assets db/ folder into the app's database
 * path. A copy happens when a file is missing or, in the versioned overloads, when its stored
 * version is below the required one. The deletion methods remove database files by name.
 */
package com.daldelor.raf.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import com.daldelor.raf.dao.IDbNameGetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseUtil {
	public static void initDatabase(Context appContext, String[] dbNames, String[] sourceDBs){
		if (dbNames != null && sourceDBs != null){
			for(int i = 0; i < dbNames.length; i++){
				// Depends only on array lengths: a shorter sourceDBs array returns before anything
				// is copied.
				if (sourceDBs.length<dbNames.length){
					return;
				}				
				String dbName = dbNames[i];
				File dbfile=appContext.getDatabasePath(dbName);				
				if (!dbfile.exists()){//数据库不存在，则创建数据库
					copyDatebase(dbfile,sourceDBs[i],appContext);
				}
			}				
		}
	}
	
	public static void initDatabase(Context appContext, String[] dbNames, String[] sourceDBs, int[] currentVersions){
		if (dbNames != null && sourceDBs != null){
			for(int i = 0; i < dbNames.length; i++){
				if (sourceDBs.length<dbNames.length){
					return;
				}				
				String dbName = dbNames[i];
				File dbfile=appContext.getDatabasePath(dbName);				
				// currentVersions must hold at least dbNames.length entries.
				int curDBVesion =currentVersions[i];
				// A missing file reads as version 0, because getDBVersion opens or creates it; any
				// required version above 0 then deletes that new empty file so the copy below
				// runs. For example, stored 2 with required 3 deletes and recopies, while stored 3
				// with required 3 keeps the file.
				int preDBVesion = getDBVersion(appContext, dbName);
				if (preDBVesion < curDBVesion){//数据库版本不是目前最新的，则删除重新创建
					dbfile.delete();
				}
				if (!dbfile.exists()){//数据库不存在，则创建数据库
					copyDatebase(dbfile,sourceDBs[i],appContext);
				}
			}				
		}
	}
	
	/**
	 * Resolves name, asset and version through dbGetter, then runs the versioned path for this one
	 * database. Without a dbGetter the helper's own name is used and nothing is copied.
	 */
	public static void initDatabase(Context appContext, IDbNameGetter dbGetter, String orgDBName, String orgSourceDB, int orgDBVersion){
		// A null getter returns at once; nothing is opened or copied.
		if (dbGetter == null){
			return;
		}
		String dbName = dbGetter.getDbName(appContext, orgDBName);
		String sourceDB = dbGetter.getSourceDbName(appContext, orgSourceDB);
		int curDBVesion = dbGetter.getDbVersion(appContext, orgDBVersion);
		initDatabase(appContext, new String[]{dbName}, new String[]{sourceDB}, new int[]{curDBVesion});
	}
	
	private static void copyDatebase(File dbfile,String sourceDB, Context appContext){
		InputStream dbinStream = null;
		try {
			AssetManager am = appContext.getAssets();
			dbinStream = am.open("db/" + sourceDB);
			if(dbinStream!=null){
				FileUtil.saveFile(dbfile,dbinStream);
			}
		} catch (IOException e) {
			// Failures are logged and not rethrown, so callers carry on with the next database.
			LogUtil.e("DATABASE", "数据库错误", e);
		} finally{
			// The input stream is closed here because FileUtil.saveFile closes only its output.
			if(dbinStream != null){
				try {
					dbinStream.close();
				} catch (IOException e) {
					LogUtil.e("DATABASE", "数据库错误", e);
				}
			}
		}	
	}
	
	public static void svaDBFile(Context appContext, String dbName, byte[] dbByte) throws IOException{
		File dbfile=appContext.getDatabasePath(dbName);	
		FileUtil.saveFile(dbfile, dbByte);
	}
	
	public static int getDBVersion(Context appContext, String dbName){
		// Opens the named database, creating it if absent, to read its stored SQLite user_version,
		// then closes it again.
		SQLiteDatabase db = appContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null, null);
		int version =  db.getVersion();
		db.close();
		return version;
	}
	
	public static void deleteDatabase(Context appContext, IDbNameGetter dbGetter){
		if (dbGetter != null){
			// The getter is asked for a name with null as the original name.
			String dbName = dbGetter.getDbName(appContext, null);
			deleteDatabase(appContext, new String[]{dbName});
		}
	}
	
	public static void deleteDatabase(Context appContext, String[] dbNames){
		if (dbNames != null){
			for(int i = 0; i < dbNames.length; i++){				
				String dbName = dbNames[i];
				File dbfile=appContext.getDatabasePath(dbName);
				if(dbfile.exists()){
				    boolean result =dbfile.delete();
				    System.out.println(result);
				}
					
			}				
		}
	}
}

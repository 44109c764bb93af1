/*
 * Locates the app's external cache directory, optionally with a subdirectory, and uses FileUtil to
 * measure, clear and create files there; it also reports free external storage. The
 * cache-directory methods return null or 0, or do nothing, when external storage is not mounted.
 */
package com.daldelor.raf.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class CacheUtil {
	public static final String CACHE_FILE_NAME = "CacheFiles";
	public static final String UPDATE_FILE_DIR = "update_file";
	public static final String CRASH_LOG_DIR = "crash_log";
	public static final long REQUIRED_MIN_CACHE_SIZE = 10 * 1024 * 1024; //要求最少剩余缓存空间，10MB

	public static String getExternalCacheDir(Context context) {
		String dir = null;
		// Only mounted external storage yields a path, and the directory is created if missing
		// before its path is returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sd = context.getExternalCacheDir();
			if (!sd.exists()) {
				sd.mkdirs();
			}
			dir = sd.getAbsolutePath();
		}
		return dir;
	}

	public static String getExternalCacheDir(Context context, String child_dir) {
		String file_name = getExternalCacheDir(context);
		if (!TextUtils.isEmpty(file_name)) {
			// Without a base path the child is not appended, so null comes back unchanged.
			file_name += "/" + child_dir;
		}

		return file_name;
	}
	
	public static boolean isHasEnoughCacheSpace() {
		// Compares available bytes against 10,485,760 bytes.
		return getExternalSDCardAvailableBlocks() > REQUIRED_MIN_CACHE_SIZE;
	}


	public static long getCacheSize(Context context) {
		long ret = 0;
		String cacheString = getExternalCacheDir(context);
		if (!TextUtils.isEmpty(cacheString)) {
			File cache = new File(cacheString);
			if (cache.exists()) {
				ret = FileUtil.getFileSize(cache);
			}
		}
		return ret;
	}

	public static void clearCache(Context context) {
		String cacheString = getExternalCacheDir(context);
		if (!TextUtils.isEmpty(cacheString)) {
			File cache = new File(cacheString);
			if (cache.exists()) {
				// Removes the files inside the cache directory; FileUtil.deleteFile leaves the
				// directories themselves in place.
				FileUtil.deleteFile(cache);
			}
		}

	}

	/**
	 * Only the directory is created. The returned file itself is not created. Null when there is no
	 * external cache dir.
	 */
	public static File createFile(Context context, String dir, String name) {
		String path = getExternalCacheDir(context, dir);
		if (path == null) {
			return null;
		}
		File file = new File(path);
		file.mkdirs();
		file = new File(file, name);
		
		return file;
	}

	@SuppressLint("NewApi")
	public static long getExternalSDCardAvailableBlocks() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long availableBlocks;
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		
		// Divides and then multiplies by 1024, left to right, giving available bytes rounded down
		// to a multiple of 1024. For example, 4096-byte blocks times 1000 free is 4,096,000 bytes,
		// which the rounding leaves unchanged.
		return blockSize * availableBlocks / 1024 * 1024;
	}
}

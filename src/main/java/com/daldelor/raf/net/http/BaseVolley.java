package com.daldelor.raf.net.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Builds the started request queue: a disk cache in the cache folder and HttpURLConnection.
 */
public class BaseVolley {

	private static final String DEFAULT_CACHE_DIR = "volley";

	public static RequestQueue newRequestQueue(Context context) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
		queue.start();
		return queue;
	}
}

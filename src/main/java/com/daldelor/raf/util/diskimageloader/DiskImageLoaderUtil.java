package com.daldelor.raf.util.diskimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads a picture from a local file off the main thread into an image view.
 */
public class DiskImageLoaderUtil {

	private static DiskImageLoaderUtil instance;

	public static synchronized DiskImageLoaderUtil getInstance() {
		if (instance == null) {
			instance = new DiskImageLoaderUtil();
		}
		return instance;
	}

	/**
	 * defaultImageId (0 for none) shows until the file is read, and stays when it can't be.
	 */
	public void loadBitmap(Context context, final ImageView imageView, int defaultImageId,
			final String path) {
		if (defaultImageId != 0) {
			imageView.setImageResource(defaultImageId);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return BitmapFactory.decodeFile(path);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}

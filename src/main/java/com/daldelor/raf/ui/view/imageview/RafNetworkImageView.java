package com.daldelor.raf.ui.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.daldelor.raf.util.NetworkImageViewUtil;

/**
 * 网络图片, 也可显示本地图片
 */
public class RafNetworkImageView extends NetworkImageView {

	private Bitmap localBitmap;

	public RafNetworkImageView(Context context) {
		super(context);
	}

	public RafNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads through the app's shared image loader.
	 */
	public void setImageUrl(String url) {
		localBitmap = null;
		setImageUrl(url, NetworkImageViewUtil.getImageLoader(getContext()));
	}

	/**
	 * Shows a local picture; no url is loaded over it until setImageUrl is called again.
	 */
	public void setLocalImageBitmap(Bitmap bitmap) {
		setImageUrl(null, NetworkImageViewUtil.getImageLoader(getContext()));
		localBitmap = bitmap;
		setImageBitmap(bitmap);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// NetworkImageView loads its url (or clears the picture when there is none) on layout.
		if (localBitmap == null) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}
}

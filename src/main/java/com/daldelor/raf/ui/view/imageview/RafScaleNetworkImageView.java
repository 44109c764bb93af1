/*
 * Zoomable image view that loads its picture by url through the shared image loader. Touches feed
 * a pinch detector and a gesture detector. Pinching and double tap change the scale around a focus
 * point, dragging pans only while zoomed, and a confirmed single tap performs a normal click. At
 * scale 1 the view uses FIT_CENTER; above that it switches to a matrix it keeps and edits.
 */
package com.daldelor.raf.ui.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.daldelor.raf.util.NetworkImageViewUtil;

/**
 * 可缩放的网络图片: 双指缩放, 双击放大/还原, 单击为普通点击
 */
public class RafScaleNetworkImageView extends ImageView {

	/**
	 * 图片加载完成的回调
	 */
	public interface ImageLoaderOverCallBack {
		public void onLoaderSuccess();
	}

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();

	/**
	 * Current zoom relative to the fitted picture, kept within 1..4 by zoom.
	 */
	private float scale = 1f;

	private ScaleGestureDetector scaleDetector;

	private GestureDetector gestureDetector;

	public RafScaleNetworkImageView(Context context) {
		this(context, null);
	}

	public RafScaleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles: any zoom above 1 returns to fit, and otherwise it zooms to 2
				// at the tap point.
				zoom(scale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					matrix.postTranslate(-dx, -dy);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	/**
	 * Loads the picture through the shared image loader; callBack hears when it shows.
	 */
	public void setImageUrl(String url, final ImageLoaderOverCallBack callBack) {
		NetworkImageViewUtil.getImageLoader(getContext()).get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// The loader can answer first with an empty container, so only a real bitmap is
				// shown and reported.
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					setImageBitmap(bitmap);
					if (callBack != null) {
						callBack.onLoaderSuccess();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void zoom(float newScale, float focusX, float focusY) {
		// Clamping example: at scale 3, a pinch factor of 2 asks for 6 and is kept at 4.
		newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
		if (newScale == 1f) {
			setScaleType(ScaleType.FIT_CENTER);
		} else {
			// On the first zoom the fitted matrix on screen is copied, so zooming starts from what
			// the user sees.
			if (getScaleType() != ScaleType.MATRIX) {
				matrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
			}
			// The step is the ratio of the new scale to the old: going from 2 to 4 posts a factor
			// of 2 about the focus.
			matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
			setImageMatrix(matrix);
		}
		scale = newScale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// The touch is always consumed so that both detectors see every event of a gesture.
		return true;
	}
}

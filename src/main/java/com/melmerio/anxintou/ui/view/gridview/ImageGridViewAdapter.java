/*
 * Feeds a grid with one network image per URL, reusing cells through the shared view holder and
 * setting the placeholder and background each time a cell is bound.
 */
package com.melmerio.anxintou.ui.view.gridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldelor.raf.ui.adapter.ViewHolder;
import com.daldelor.raf.ui.view.imageview.RafNetworkImageView;
import com.melmerio.anxintou.R;

import java.util.List;

/**
 * 图片宫格: 每格一张网络图片的缩略图
 */
public class ImageGridViewAdapter extends BaseAdapter {

	private final Context context;

	private final List<String> imageUrls;

	public ImageGridViewAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public String getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.view_image_grid_item, position);
		RafNetworkImageView image = holder.getView(R.id.img);
		// The placeholder is set on every bind, before the URL, because a recycled cell still
		// holds whatever the previous position set.
		image.setDefaultImageResId(R.drawable.view_image_default);
		image.setImageUrl(getItem(position));
		holder.getConvertView().setBackgroundResource(R.drawable.project_risk_img_normal);
		return holder.getConvertView();
	}
}

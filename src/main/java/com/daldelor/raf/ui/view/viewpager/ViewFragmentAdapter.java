/*
 * FragmentStatePagerAdapter that turns each element of a contents array into a ViewFragment of one
 * shared type and default image. The page count starts at the array length and can be changed by
 * setCount, while getItem wraps the position over the array. One position at a time can carry a
 * click listener, which is applied when that page's fragment is created.
 */
package com.daldelor.raf.ui.view.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.daldelor.raf.R;
import com.viewpagerindicator.IconPagerAdapter;

public class ViewFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

	public final static String TYPE_DRAWABLE = "drawable";
	public final static String TYPE_FILE = "file";
	public final static String TYPE_NETWORK_IMAGE = "networkimg";
	public final static String TYPE_LAYOUT = "layout";
	
	protected Context context;
	protected Object[] contents;
	protected int[] icons;
	protected int defaultImg;
	protected String type;
	private int mCount;
	/**
	 * -1 means no page has a click listener.
	 */
	private int onClickPosition = -1, onClickViewId = 0;
	private View.OnClickListener onClickListener = null;
	
	public ViewFragmentAdapter(Context context, FragmentManager fm, String type, int defaultImg, Object[] contents) 
	{
		super(fm);
		this.context = context;
		this.type = type;
		this.contents = contents;
		this.defaultImg = defaultImg;
		// An empty array gives zero pages.
		mCount = contents.length;
		notifyDataSetChanged();
	}
	
	
	/**
	 * 展现R.drawable.view_image_default图片
	 * @param context
	 */
	public ViewFragmentAdapter(Context context, FragmentManager fm)
	{
		this(context, fm, ViewFragmentAdapter.TYPE_DRAWABLE, 0, new Integer[]{R.drawable.view_image_default});
	}

	@Override
	public Fragment getItem(int position) {
		// Wrapping lets the count exceed the array length: with 3 contents and count 5, position 4
		// shows contents[1].
		ViewFragment vf = ViewFragment.newInstance(context, type, defaultImg, contents[position % contents.length]);
		if (this.onClickPosition != -1 && position == this.onClickPosition)
		{
			vf.setViewOnClickListener(this.onClickViewId, this.onClickListener);
		}
		return vf;
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public int getIconResId(int index) {
		return icons[index % icons.length];
	}
	
	public void setCount(int count) {
		// Counts outside 1 to 10 are ignored without error.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

	public void setContents(Object[] contents) {
		// The page count stays as it was; only setCount changes it.
		this.contents = contents;
	}
	
	public Object[] getContents()
	{
		return this.contents;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 为该fragment设置点击事件
	 * @param position
	 * @param viewId
	 * @param onClickListener
	 */
	public void setItemViewOnClickListener(int position, int viewId, View.OnClickListener onClickListener)
	{
		this.onClickPosition = position;
		// Fragments already created keep their state; only pages built by later getItem calls get
		// the listener.
		this.onClickViewId = viewId;
		this.onClickListener = onClickListener;
	}
}

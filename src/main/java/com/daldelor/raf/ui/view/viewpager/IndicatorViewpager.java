/*
 * Abstract FrameLayout that stacks a default image, a RafViewPager filling the frame, and a
 * bottom-aligned page indicator chosen by a subclass. The constructor builds these children, lets
 * the subclass style them, then shows the pager and indicator and hides the default image.
 * setViewpager later wraps the contents in a ViewFragmentAdapter, binds the indicator to the pager
 * and can start an AutoPlayHandler loop, which startAutoPlay and stopAutoPlay control.
 */
package com.daldelor.raf.ui.view.viewpager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldelor.raf.R;
import com.daldelor.raf.util.StringUtil;
import com.viewpagerindicator.PageIndicator;

public abstract class IndicatorViewpager extends FrameLayout
{
	
	protected Context mContext;
	protected RafViewPager mViewpager;
	protected PageIndicator mViewPagerIndicator;
	protected ImageView mDefaultImage;
	protected ViewFragmentAdapter mViewFragmentAdapter;
	/**
	 * Delay in milliseconds before the first autoplay message; set only when setViewpager runs
	 * with autoPlay.
	 */
	private int autoPlayTime;
	protected AutoPlayHandler autoHandler;
	
	private Object[] contents;//用于内容相同时不必重新加载
	
	public IndicatorViewpager(Context context)
	{
		this(context, null);
	}
	
	public IndicatorViewpager(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public IndicatorViewpager(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		// initView calls the abstract getIndicator and setAttributeSets, so subclass overrides run
		// before the subclass constructor body and must rely only on fields set up by this class.
		initView(attrs);
	}
	
	/**
	 * 设置ViewPager的图页LayoutView内容，及其样式
	 * @param fm FragmentManager 管理器
	 * @param contents LayoutView内容
	 * @param type ViewFragmentAdapter.type类型
	 * @param defaultImage viewpager默认图片
	 * @param autoPlay 是否自动播放
	 * @param autoPlayTime 自动播放(两张图+)间隔时间
	 */
	public void setViewpager(FragmentManager fm, Object[] contents, String type, int defaultImage, boolean autoPlay, int autoPlayTime)
	{
		// The rebuild is skipped only for network-image content whose URL array matches the
		// previous one under StringUtil.equalsToStringArray; the current adapter, page and
		// autoplay state then stay as they are, while any other type or changed URLs rebuild.
		if (!(ViewFragmentAdapter.TYPE_NETWORK_IMAGE.equals(type) && (contents instanceof String[])
			&& (this.contents instanceof String[]) && StringUtil.equalsToStringArray((String[]) contents, (String[]) this.contents)))
		{
			this.contents = contents;
			// A zero resource id means none was given, so the library default image is used.
			defaultImage = (defaultImage == 0 ? R.drawable.view_image_default : defaultImage);
			mViewFragmentAdapter = new ViewFragmentAdapter(mContext, fm, type, defaultImage/*网络图片默认值*/, contents);
			mViewpager.setAdapter(mViewFragmentAdapter);
			// The indicator is rebound after each new adapter so it tracks the pager with its new
			// pages.
			mViewPagerIndicator.setViewPager(mViewpager);
			// An earlier loop stops here; with autoPlay a new one starts with this call's interval.
			stopAutoPlay();
			if (autoPlay)
			{
				// The handler takes the array length, so an empty or one-item array stops the loop
				// at its first message.
				autoHandler = new AutoPlayHandler(mViewpager, contents.length, autoPlayTime);
				autoHandler.setCount(contents.length);
				this.autoPlayTime = autoPlayTime;
				startAutoPlay();
			}
		}
	}
	
	/**
	 * 设置ViewPager的图页LayoutView内容，及其样式
	 * @param fm FragmentManager 管理器
	 * @param contents LayoutView内容
	 * @param type ViewFragmentAdapter.type类型
	 * @param autoPlay 是否自动播放
	 * @param autoPlayTime 自动播放(两张图+)间隔时间
	 */
	public void setViewpager(FragmentManager fm, Object[] contents, String type, boolean autoPlay, int autoPlayTime)
	{
		// Passing 0 makes the full overload fall back to the default image.
		this.setViewpager(fm, contents, type, 0, autoPlay, autoPlayTime);
	}
	
	public RafViewPager getViewpager()
	{
		return mViewpager;
	}
	
	public int getCurrent()
	{
		int ret = 0;
		if (mViewpager != null)
		{
			ret = mViewpager.getCurrentItem();
		}
		return ret;
	}
	
	public void startAutoPlay()
	{
		if (autoHandler != null)
		{
			// Clearing pending messages first keeps a single loop; otherwise each call would add
			// another chain and pages would advance faster.
			stopAutoPlay();
			autoHandler.sendEmptyMessageDelayed(AutoPlayHandler.AUTO_PLAY, autoPlayTime);
		}
	}
	
	public void stopAutoPlay()
	{
		// Does nothing until an autoplay setViewpager call; afterwards it only removes queued
		// messages, so startAutoPlay can resume with the same handler.
		if (autoHandler != null)
			autoHandler.removeMessages(AutoPlayHandler.AUTO_PLAY);
	}
	
	protected void initView(AttributeSet attrs)
	{
		/******************************
		 * 设置默认图，当无图时现实的背景
		 */
		mDefaultImage = new ImageView(mContext);
		FrameLayout.LayoutParams defaultImageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mDefaultImage, defaultImageParams);
		
		/******************************
		 * page view 资源控件(图像)
		 */
		mViewpager = new RafViewPager(mContext);
		mViewpager.setId(R.id.viewpager);
		FrameLayout.LayoutParams viewpagerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewpager.setVisibility(View.GONE);
		addView(mViewpager, viewpagerParams);
		
		
		/******************************
		 * page indicator(默认)
		 */
		mViewPagerIndicator = getIndicator();
		FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// FrameLayout children overlap in the order they are added, so the indicator sits over the
		// lower edge of the pager.
		indicatorLayoutParams.gravity = Gravity.BOTTOM;
		((View) mViewPagerIndicator).setVisibility(View.GONE);
		addView((View) mViewPagerIndicator, indicatorLayoutParams);
		
		setAttributeSets(attrs);
		initViewPagers();
	}
	
	protected abstract PageIndicator getIndicator();
	
	protected abstract void setAttributeSets(AttributeSet attrs);
	
	protected void initViewPagers()
	{
		mDefaultImage.setVisibility(View.GONE);
		((View) mViewPagerIndicator).setVisibility(View.VISIBLE);
		mViewpager.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 为该fragment设置点击事件
	 * @param position
	 * @param viewId
	 * @param onClickListener
	 */
	public void setItemViewOnClickListener(int position, int viewId, View.OnClickListener onClickListener)
	{
		// Before the first setViewpager there is no adapter and the call is ignored; a later
		// rebuild makes a new adapter without this listener.
		if (mViewFragmentAdapter != null)
		{
			mViewFragmentAdapter.setItemViewOnClickListener(position, viewId, onClickListener);
		}
	}
}

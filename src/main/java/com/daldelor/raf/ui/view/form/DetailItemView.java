/*
 * Abstract cell of a detail line. At construction it reads padding, size, default image, border
 * width, text appearance and background styles from the DetailViewItem attributes. setItem links
 * the item back to this view, clears old children and then calls the three subclass steps in
 * order: create the sub views, apply the stored style values to them, and fill them from the item.
 * Subclasses also read and write the cell's value as a string.
 */
package com.daldelor.raf.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.daldelor.raf.R;

/**
 * DetailLineView 中的一格. 样式取自公共的 DetailViewItem 属性(由 DetailLineView 传入);
 * setItem 后子类依次建子视图、设样式、填内容.
 */
public abstract class DetailItemView extends LinearLayout {

	protected Context mContext;

	protected DetailItem mItem;

	/**
	 * Owning line, set through setLineView; it stays null until then.
	 */
	protected DetailLineView mLineView;

	/**
	 * Style values are read once in the constructor for subclasses to apply; every padding
	 * defaults to 0 px.
	 */
	protected int contentPaddingLeft;
	protected int contentPaddingTop;
	protected int contentPaddingRight;
	protected int contentPaddingBottom;
	protected int contentWidth;
	protected int contentHeight;
	protected int defaultImageId;
	protected int imageBorderWidth;
	protected int titlePaddingLeft;
	protected int titlePaddingTop;
	protected int titlePaddingBottom;
	protected int headimgPaddingHorizontal;
	protected int contentTextAppearance;
	protected Drawable contentBackground;
	protected Drawable clickBackground;

	public DetailItemView(Context context) {
		this(context, null);
	}

	public DetailItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// defStyle goes in as the default style resource here, while super receives it as a style
		// attribute.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DetailViewItem, 0, defStyle);
		contentPaddingLeft = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_content_paddingLeft, 0);
		contentPaddingTop = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_content_paddingTop, 0);
		contentPaddingRight = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_content_paddingRight, 0);
		contentPaddingBottom = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_content_paddingBottom, 0);
		// An unset width or height falls back to WRAP_CONTENT, which getDimensionPixelSize returns
		// unchanged as -2.
		contentWidth = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_content_width, LayoutParams.WRAP_CONTENT);
		contentHeight = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_content_height, LayoutParams.WRAP_CONTENT);
		defaultImageId = ta.getResourceId(R.styleable.DetailViewItem_dvi_default_image, R.drawable.view_image_default);
		imageBorderWidth = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_image_border_width, 0);
		titlePaddingLeft = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_title_paddingLeft, 0);
		titlePaddingTop = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_title_paddingTop, 0);
		titlePaddingBottom = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_title_paddingBottom, 0);
		headimgPaddingHorizontal = ta.getDimensionPixelSize(R.styleable.DetailViewItem_dvi_headimg_paddingHorizontal, 0);
		contentTextAppearance = ta.getResourceId(R.styleable.DetailViewItem_dvi_content_textAppearance, android.R.style.TextAppearance_Medium);
		contentBackground = ta.getDrawable(R.styleable.DetailViewItem_dvi_content_background);
		clickBackground = ta.getDrawable(R.styleable.DetailViewItem_dvi_click_background);
		// Both Drawables were already taken out, so recycling here loses nothing.
		ta.recycle();
	}

	/**
	 * Binds the item, then builds the sub views, styles them and fills them.
	 */
	public void setItem(DetailItem item) {
		// A null item throws at item.setView. removeAllViews keeps repeated setItem calls from
		// stacking old children.
		mItem = item;
		item.setView(this);
		removeAllViews();
		initSubViews();
		initSubViewsAttruibutes();
		initViewsContent();
	}

	public void setLineView(DetailLineView lineView) {
		mLineView = lineView;
	}

	protected abstract void initSubViews();

	protected abstract void initSubViewsAttruibutes();

	protected abstract void initViewsContent();

	public abstract String getValue();

	public abstract void setValue(String value);
}

/*
 * A horizontal row that holds one DetailItemView per DetailItem, with divider views between
 * neighbouring cells. The constructors read the divider size, margins and background from the
 * DetailViewItem_Divider attributes. setItems asks the subclass's getDetailItemView for a view for
 * each item, then links the item and the row to it. It gives every view an equal share of the
 * width and inserts a divider after each view except the last. The row's AttributeSet is kept so
 * it can be handed to every child view.
 */
package com.daldelor.raf.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daldelor.raf.R;
import com.daldelor.raf.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DetailLineView 抽象基类。 该View用来显示带分割线的表格。
 * 由于DetailItemView设置的属性较多,为了字符串对于子类特定属性的引用,DetailItemView将注册 为公共DetailViewItem,
 * 即子类的属性共享公共DetailViewItem的声明属性。 DetailItemView和DetailLineView皆为抽象类。
 * 
 *
 */
public abstract class DetailLineView extends LinearLayout {

    protected Context mContext; // 上下文
    protected List<DetailItem> mItems; // Detail的Item集合，子类可继承
    protected List<DetailItemView> mItemViews; // Item对应的View
    /**
     * Saved so setItems can pass the row's XML attributes on to each child view.
     */
    protected AttributeSet attrs;
    /**
     * Set only by the three-argument constructor; elsewhere it stays 0 and no default style
     * resource is used.
     */
    protected int defStyle;

    protected int dividerItemWidth; // 各ItemView之间的分割线的宽度
    protected int dividerItemMarginTop; // 分割线的上边距
    protected int dividerItemMarginBottom; // 分割线的下边距
    protected Drawable dividerItemBackground; // 分割线的背景

    public DetailLineView(Context context) {
        super(context);
        initView(context, null);
    }

    public DetailLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DetailLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Assigned before initView so that setAttributes already sees it.
        this.defStyle = defStyle;
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        // Clears any children already in the layout, such as ones declared in XML.
        this.removeAllViews();
        mContext = context;
        // Without attributes, the divider width and margins stay 0 and the background stays null.
        if (attrs != null) {
            setAttributes(attrs);
        }
    }

    /**
     * 根据传入的属性配置 可统一设置一些内容 如分割线等
     * 
     * @param attrs
     */
    private void setAttributes(AttributeSet attrs) {
        this.attrs = attrs;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.DetailViewItem_Divider, 0, defStyle);
        // 各itemView之间 的分割线 的长.
        dividerItemWidth = typedArray.getDimensionPixelSize(
                R.styleable.DetailViewItem_Divider_dvi_divider_item_width, 0);

        dividerItemMarginTop = typedArray.getDimensionPixelSize(
                R.styleable.DetailViewItem_Divider_dvi_divider_item_marginTop, 0);
        dividerItemMarginBottom = typedArray.getDimensionPixelSize(
                R.styleable.DetailViewItem_Divider_dvi_divider_item_marginBottom, 0);

        dividerItemBackground = typedArray
                .getDrawable(R.styleable.DetailViewItem_Divider_dvi_divider_item_background);
        // The TypedArray must be recycled once all values are read.
        typedArray.recycle();
    }

    // 该方法可在子类中被重写，用于控制子类显示项
    public void setItems(List<DetailItem> items) {
        // 设置一些属性,创建所有的DetailItemView 并设置入items集合
        mItems = items;
        int size = mItems != null ? mItems.size() : 0;
        if (mItems != null && size >= 1) {
            // For example, 3 items give each view a weight of 1/3. Dividers get no weight, so they
            // keep their fixed width.
            float weight = 1f / size;// 按控件数量平分宽度
            for (int i = 0; i < size; i++) {
                DetailItem item = mItems.get(i);
                // 由于DetailItemTextView为抽象类。子类后可实例化.
                // 此处可用父类的类型来获取.
                DetailItemView itemView = getDetailItemView(mContext, item, attrs);

                // A null view is skipped along with the divider that would follow it.
                if (itemView != null) {
                    itemView.setItem(item);
                    itemView.setLineView(this);
                    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = weight; // 设置控件按比例进行分配空间

                    this.addView(itemView, layoutParams);

                    // 把分割线也作为一个item 添加上去 根据dividerItemWidth dividerItemMarginTop
                    // dividerItemMarginBottom dividerItemBackground
                    if (i < (size - 1)) {
                        View divider = new View(mContext);
                        DrawableUtil.setBackground(dividerItemBackground, divider);
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                                dividerItemWidth, LayoutParams.MATCH_PARENT);
                        dividerParams.setMargins(0, dividerItemMarginTop, 0, dividerItemMarginBottom);
                        this.addView(divider, dividerParams);
                    }
                }
            }

        }

    }

    /**
     * 兼容数据源为数组的方法。
     * 
     * @param mItems
     */
    public void setItems(DetailItem[] mItems) {
        // A null array is ignored and leaves the row unchanged.
        if (mItems != null) {

            // Copies the array into a new list that the list overload then keeps as mItems.
            List<DetailItem> ltDetailItems = new ArrayList<DetailItem>();
            for (DetailItem itemTemp : mItems) {
                ltDetailItems.add(itemTemp);
            }
            setItems(ltDetailItems);
        }
    }

    /**
     * 需要在子类中 重载此方法，生成不同类型的 DetailItemView 此方法是一个模版方法，是动态生成不同DetailItemView的唯一地方，不管有多少个子类
     * 
     * @param context
     * @param item
     * @param attrs
     */
    protected abstract DetailItemView getDetailItemView(Context context, DetailItem item,
            AttributeSet attrs);
}
